/*
 * Collects a real name, an ID number and, when needed, a phone number with a verification code,
 * then submits them through the AuthStrategy that AuthStrategyFactory picks from the intent's
 * auth_type. A bizType of 1 or 2 selects simple mode, which checks the name and ID with
 * CheckAuthStrategy. Other modes verify through the provider and hand the returned AuthEntity to
 * BaseAuthContext, which reports back through this activity's AuthCallback methods. When no
 * 11-digit phone is known, confirm first binds the typed phone and then calls submitForm.
 * ActivityHandler runs the code-button countdown and two one-second polling loops, and results go
 * to reportAuthStatus, whose `finished` flag stops finish() from also reporting a cancel.
 */
package com.zaltatro.dorvatia.modul.authv2.ui;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.IdCardValidator;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.network.http.callback.HttpCallback;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.validate.StringValidate;
import com.zaltatro.dorvatia.allinone.common.validate.ValidateRule;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.user.event.UserRequest;
import com.zaltatro.dorvatia.allinone.common.widget.FXInputEditText;
import com.zaltatro.dorvatia.allinone.idauth.AuthSubmitter;
import com.zaltatro.dorvatia.allinone.idauth.CardAuthCallbacks;
import com.zaltatro.dorvatia.allinone.idauth.PhoneBindCallbacks;
import com.zaltatro.dorvatia.allinone.redloading.ui.LoadingDialog;
import com.zaltatro.dorvatia.allinone.watch.user.idauth.IDAuthEvent;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.browser.message.ToggleMessage;
import com.zaltatro.dorvatia.core.modul.user.helper.PhoneNumberHelper;
import com.zaltatro.dorvatia.core.modul.user.youngmode.YoungModeHelper;
import com.zaltatro.dorvatia.core.protocol.ConfigManager;
import com.zaltatro.dorvatia.core.protocol.auth.SignProgressRequest;
import com.zaltatro.dorvatia.core.protocol.phone.BindPhoneProtocol;
import com.zaltatro.dorvatia.core.protocol.user.BindStatusProtocol;
import com.zaltatro.dorvatia.core.protocol.phone.SendPhoneCodeProtocol;
import com.zaltatro.dorvatia.common.rcv.event.AuthResultEvent;
import com.zaltatro.dorvatia.common.rcv.event.AuthStatusEvent;
import com.zaltatro.dorvatia.modul.auth.ui.GuildApplyReportSuccessActivity;
import com.zaltatro.dorvatia.modul.authv2.event.AuthAuditEvent;
import com.zaltatro.dorvatia.modul.authv2.event.AuthEvent;
import com.zaltatro.dorvatia.modul.authv2.certification.PayAuthStatusRequest;
import com.zaltatro.dorvatia.modul.authv2.certification.YoungModeStatusRequest;
import com.zaltatro.dorvatia.modul.authv2.entity.AuthEntity;
import com.zaltatro.dorvatia.modul.authv2.presenter.AuthInfoCallback;
import com.zaltatro.dorvatia.modul.authv2.presenter.AuthResultCallback;
import com.zaltatro.dorvatia.modul.authv2.presenter.AuthStrategy;
import com.zaltatro.dorvatia.modul.authv2.presenter.AuthStrategyFactory;
import com.zaltatro.dorvatia.modul.authv2.presenter.CheckAuthStrategy;
import com.zaltatro.dorvatia.modul.authv2.presenter.IdAuthPresenter;
import com.zaltatro.dorvatia.modul.authv2.presenter.YsAuthStrategy;
import com.zaltatro.dorvatia.modul.authv2.strategy.AuthCallback;
import com.zaltatro.dorvatia.modul.authv2.strategy.BaseAuthContext;
import com.zaltatro.dorvatia.modul.mainframe.entity.SignProgressStatusEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

@PageInfoAnnotation(id = 727221256)
public class FillInformationActivity extends BaseUIActivity implements View.OnClickListener, AuthCallback {
   /**
    * Built by AuthStrategyFactory from auth_type and the launching intent. When it is null,
    * readIntentExtras toasts and finishes the activity. The later code casts it to
    * CheckAuthStrategy, YsAuthStrategy or IdAuthPresenter depending on the mode.
    */
   private AuthStrategy authProvider;
   private FXInputEditText realNameInput;
   private FXInputEditText idInput;
   private FXInputEditText phoneInput;
   private FXInputEditText codeInput;
   private TextView returnButton;
   private TextView phoneText;
   private TextView sendCodeView;
   private Button confirmButton;
   /**
    * Used for the send-code, bind and submit steps. It is created once, and later showProgress
    * calls reuse it and change its loading type.
    */
   private Dialog progressDialog;
   /**
    * Runs the follow-up flows after verifyAuth or submitAuthInfo succeeds, with this activity as
    * the AuthCallback. onDestroy releases it and sets it to null, and each use checks it for null
    * first.
    */
   private BaseAuthContext authStrategy;
   /**
    * Shown only while loadBoundPhone fetches the bound phone. It is separate from progressDialog,
    * so dismissDialog never hides a submission spinner.
    */
   private Dialog loadingDialog;
   private LinearLayout policyLayout;
   private ImageView policyCheck;
   private View changePhoneLayout;
   private AuthEntity authEntity;
   private View resultLayout;
   private IdCardValidator idValidator;
   /**
    * Seconds left before the send-code button can be used again. Message 2 counts it down and
    * message 0 resets it to 60.
    */
   private int countdown = 60;
   private Handler uiHandler;
   /**
    * Comes from the "auth_type" extra and is -1 when the extra is absent. onSuccess branches on 0,
    * 3 and 4, and many paths give 5 its own handling: the ID-card scene code, AuthSubmitter
    * binding, and BI report type 1.
    */
   private int authType;
   private String imgPath;
   private boolean fromTrigger;
   /**
    * Counts pollSignProgress calls. It is never reset, so the whole activity gets at most five
    * sign-progress requests.
    */
   private int requestCount;
   /**
    * Counts pollYoungModeStatus calls and, like requestCount, caps the requests at five with no
    * reset.
    */
   private int pollCount;
   /**
    * Bound phone number. It starts from the "PHONE_NUMBER" extra and is replaced by the
    * login_mobile field from BindStatusProtocol or by a ToggleMessage. isPhoneBound tests it, not
    * the phone input.
    */
   private String phoneNumber;
   private String sceneName = "CERTIFY";
   /**
    * Set only when startSceneVerify succeeds while sceneName is "IDCardVerify". It is passed to
    * submitGiftAuth for users whose phone was already bound when the page opened.
    */
   private String verifyCode = "";
   private String businessToken;
   private String realNameSource;
   private int bizType;
   /**
    * Phone bound successfully on this screen. It is sent as the link phone in gift authentication
    * when phoneNumber itself does not count as bound.
    */
   private String lastPhone = "";
   /**
    * True once a bind succeeds on this screen. After that, confirm goes straight to submitForm,
    * and submitForm no longer needs a code except for auth_type 5.
    */
   private boolean phoneBound;
   /**
    * Set on every success path, sometimes before the isFinishing check. onStop reads it to post
    * AuthStatusEvent for bizType 3.
    */
   private boolean authPassed = false;
   /**
    * Set by every reportAuthStatus call. It stops finish() from adding a status-3 report after an
    * outcome has already been reported.
    */
   private boolean finished;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setTopBarVisible(true);
      this.setContentView(com.zaltatro.dorvatia.R.layout.fx_zm_auth_artist_activity);
      // Views must be looked up before readIntentExtras, because that method toggles visibility
      // and may call refreshPhoneView right away.
      this.initViews();
      this.readIntentExtras();
      // Comes after readIntentExtras because the title depends on authType, which is unknown until
      // the extras are read.
      this.setupTitle();
   }

   private void setupTitle() {
      // auth_type 3 gets the young-mode appeal title. Every other value, including -1, gets the
      // real-name title.
      if(this.authType == 3) {
         this.setTitle("青少年模式申诉");
      } else {
         this.setTitle("实名认证");
      }

   }

   private void initViews() {
      this.realNameInput = (FXInputEditText)this.findView(com.zaltatro.dorvatia.R.id.fx_auth_edt_realname);
      this.idInput = (FXInputEditText)this.findView(com.zaltatro.dorvatia.R.id.fx_auth_edt_id);
      this.phoneInput = (FXInputEditText)this.findView(com.zaltatro.dorvatia.R.id.fx_auth_edt_phone);
      this.phoneText = (TextView)this.findView(com.zaltatro.dorvatia.R.id.fx_auth_number_phone);
      this.codeInput = (FXInputEditText)this.findView(com.zaltatro.dorvatia.R.id.fx_auth_edt_code);
      this.changePhoneLayout = this.findView(com.zaltatro.dorvatia.R.id.fx_auth_llayout_change_phone);
      this.findView(com.zaltatro.dorvatia.R.id.fx_auth_tv_change_phone).setOnClickListener(this);
      this.sendCodeView = (TextView)this.findView(com.zaltatro.dorvatia.R.id.zm_auth_code);
      this.confirmButton = (Button)this.findView(com.zaltatro.dorvatia.R.id.fx_btn_confirm);
      this.resultLayout = this.findView(com.zaltatro.dorvatia.R.id.fx_simple_auth_result_lin);
      this.returnButton = (TextView)this.findView(com.zaltatro.dorvatia.R.id.fx_return_btn);
      this.resultLayout.setOnClickListener((View v) -> {
         onResultLayoutClick(v);
      });
      this.confirmButton.setOnClickListener(this);
      this.sendCodeView.setOnClickListener(this);
      this.returnButton.setOnClickListener(this);
      this.findView(com.zaltatro.dorvatia.R.id.fx_user_agreement).setOnClickListener(this);
      this.policyCheck = (ImageView)this.findViewById(com.zaltatro.dorvatia.R.id.fx_user_policy_check);
      this.policyLayout = (LinearLayout)this.findViewById(com.zaltatro.dorvatia.R.id.fx_user_lin);
      this.policyCheck.setOnClickListener((View v) -> {
         this.toggleAgreement(v);
      });
   }

   private void toggleAgreement(View v) {
      boolean selected = this.policyCheck.isSelected();
      this.policyCheck.setSelected(!selected);
   }

   private void readIntentExtras() {
      this.fromTrigger = this.getIntent().getBooleanExtra("trigger", false);
      this.imgPath = this.getIntent().getStringExtra("img_path");
      this.authType = this.getIntent().getIntExtra("auth_type", -1);
      this.businessToken = this.getIntent().getStringExtra("business_token");
      this.phoneNumber = this.getIntent().getStringExtra("PHONE_NUMBER");
      if(this.getIntent().hasExtra("SCENE")) {
         String scene = this.getIntent().getStringExtra("SCENE");
         // A SCENE extra that is present but empty falls back to "CERTIFY", the same as having no
         // extra at all.
         this.sceneName = TextUtils.isEmpty(scene)?"CERTIFY":scene;
      }

      this.realNameSource = this.getIntent().getStringExtra("real_name_source");
      this.bizType = this.getIntent().getIntExtra("biz", 0);
      this.idValidator = new IdCardValidator();
      // The handler is created here, so any path that sends it messages (the countdown and the
      // polls) requires readIntentExtras to have run first.
      this.uiHandler = new ActivityHandler(this);
      if(!TextUtils.isEmpty(this.realNameSource) && this.realNameSource.equals("external_reporter")) {
         StatisticsEvents.onEvent(this.asBaseActivity(), "fx_xgt_real_name_page_show");
      }

      this.authStrategy = new BaseAuthContext(this);
      this.authProvider = AuthStrategyFactory.create(this.getApplicationContext(), this.authType, this.getIntent());
      if(this.authProvider == null) {
         FxToast.showCenter(this, "认证类型出错");
         // On a null provider the method still returns through the else chain, so nothing below
         // uses the null provider.
         this.finishIfAlive();
      } else {
         this.authProvider.setBusinessToken(this.businessToken);
         boolean isShowTips = this.getIntent().getBooleanExtra("is_show_auth_tips", false);
         // The tip row shows only when "is_show_auth_tips" is true. bizType 1 and 2 both show the
         // fixed fx_ID_auth_TIPS string, and other types show the provider's own tips only if they
         // are non-empty. If the provider tips are empty, the row's visibility is left unchanged.
         if(isShowTips) {
            TextView authTips = (TextView)this.findViewById(com.zaltatro.dorvatia.R.id.fx_auth_tips);
            if(this.bizType == 2) {
               authTips.setText(this.getString(com.zaltatro.dorvatia.R.string.fx_ID_auth_TIPS));
               this.findViewById(com.zaltatro.dorvatia.R.id.fx_auth_layout).setVisibility(View.VISIBLE);
            } else if(this.bizType == 1) {
               authTips.setText(this.getString(com.zaltatro.dorvatia.R.string.fx_ID_auth_TIPS));
               this.findViewById(com.zaltatro.dorvatia.R.id.fx_auth_layout).setVisibility(View.VISIBLE);
            } else if(!TextUtils.isEmpty(this.authProvider.getAuthTips())) {
               authTips.setText(this.authProvider.getAuthTips());
               this.findViewById(com.zaltatro.dorvatia.R.id.fx_auth_layout).setVisibility(View.VISIBLE);
            }
         } else {
            this.findViewById(com.zaltatro.dorvatia.R.id.fx_auth_layout).setVisibility(View.GONE);
         }

         if(this.isSimpleMode()) {
            // In simple mode with any non-empty phone from the intent, the phone and code rows and
            // their dividers are hidden. No code can be typed, and confirm goes straight to
            // submitForm.
            if(!TextUtils.isEmpty(this.phoneNumber)) {
               this.findViewById(com.zaltatro.dorvatia.R.id.fx_zm_auth_phone_layout).setVisibility(View.GONE);
               this.findViewById(com.zaltatro.dorvatia.R.id.fx_zm_auth_code_layout).setVisibility(View.GONE);
               this.findViewById(com.zaltatro.dorvatia.R.id.fx_zm_auth_divider_below_phone).setVisibility(View.GONE);
               this.findViewById(com.zaltatro.dorvatia.R.id.fx_zm_auth_divider_below_code).setVisibility(View.GONE);
            }

         } else {
            // Outside simple mode an unknown phone is fetched with a blocking dialog. A known one
            // is rendered at once, and onResumeCompat2 refetches it quietly either way.
            if(!this.isPhoneBound()) {
               this.loadBoundPhone(true);
            } else {
               this.refreshPhoneView();
            }

         }
      }
   }

   @Override
   protected void onResumeCompat2() {
      super.onResumeCompat2();
      // Runs on every resume without a dialog, so a phone bound or changed while the user was away
      // replaces phoneNumber.
      this.loadBoundPhone(false);
   }

   private void loadBoundPhone(boolean show) {
      if(show) {
         if(this.loadingDialog == null) {
            // The dialog is built on first use and reused afterwards. It is cancelable, so the
            // user can dismiss it while the request is still running.
            this.loadingDialog = (new LoadingDialogBuilder(this, 0)).setCancelable(true).show();
         } else {
            this.loadingDialog.show();
         }

         // Confirm stays disabled until the request answers. Both callbacks turn it back on, so a
         // failed lookup does not leave the form locked.
         this.setConfirmEnabled(false);
      }

      (new BindStatusProtocol(this.asBaseActivity())).request(SessionState.getCurrentUserId(), 1, SessionState.getToken(), new BindStatusProtocol.BindStatusCallback() {
         @Override
         public void onSuccess(JSONObject response) {
            if(!FillInformationActivity.this.isFinishing()) {
               if(response == null) {
                  // A null response is sent through the same onFail path as a network error, with
                  // a default message.
                  this.onFail(200002, "获取已绑定手机号码失败");
               } else {
                  // optString returns an empty string when login_mobile is missing. isPhoneBound
                  // is then false and the editable phone input is shown.
                  FillInformationActivity.this.phoneNumber = response.optString("login_mobile");
                  FillInformationActivity.this.refreshPhoneView();
                  FillInformationActivity.this.setConfirmEnabled(true);
                  FillInformationActivity.this.dismissDialog();
               }
            }
         }

         @Override
         public void onFail(int code, String msg) {
            if(!FillInformationActivity.this.isFinishing()) {
               FillInformationActivity.this.refreshPhoneView();
               FillInformationActivity.this.setConfirmEnabled(true);
               FillInformationActivity.this.dismissDialog();
               String message = TextUtils.isEmpty(msg)?"获取已绑定手机号码失败":msg;
               FxToast.show(FillInformationActivity.this.asBaseActivity(), message, 1);
            }
         }
      });
   }

   private void dismissDialog() {
      if(this.loadingDialog != null && this.loadingDialog.isShowing()) {
         this.loadingDialog.dismiss();
      }

   }

   /**
    * With a bound phone the read-only number and the change-phone link are shown and the input is
    * hidden. Otherwise it is the reverse. Which one shows decides where sendPhoneCode and the bind
    * step read the number from.
    */
   private void refreshPhoneView() {
      boolean hasBoundPhone = this.isPhoneBound();
      this.phoneInput.setVisibility(hasBoundPhone?View.GONE:View.VISIBLE);
      this.phoneText.setVisibility(hasBoundPhone?View.VISIBLE:View.GONE);
      this.changePhoneLayout.setVisibility(hasBoundPhone?View.VISIBLE:View.GONE);
      if(hasBoundPhone) {
         this.phoneText.setText(this.phoneNumber);
      }

   }

   private void setConfirmEnabled(boolean enabled) {
      // Both enabled and clickable are set, so a disabled button also ignores clicks.
      if(this.confirmButton != null) {
         this.confirmButton.setEnabled(enabled);
         this.confirmButton.setClickable(enabled);
      }

   }

   @Override
   public void onClick(View v) {
      int id = v.getId();
      if(id == com.zaltatro.dorvatia.R.id.fx_btn_confirm) {
         // The agreement check comes before every other check. Without it the agreement row shakes
         // and nothing is submitted.
         if(!this.policyCheck.isSelected()) {
            this.nope(this.policyLayout);
            FxToast.showCenter(this, "请先勾选同意《实名认证协议》", 1);
            return;
         }

         if(this.isSimpleMode()) {
            // Simple mode only asks whether some phone is known, not whether it has 11 digits. Any
            // non-empty phoneNumber, or a bind made on this screen, skips binding.
            if(this.phoneBound || !TextUtils.isEmpty(this.phoneNumber)) {
               this.submitForm();
            } else {
               this.submitByType();
            }
            return;
         }

         // Binding comes first only when the stored phone fails isPhoneBound and nothing was bound
         // here. For example, an empty phoneNumber with phoneBound false goes to submitByType, and
         // submitForm runs after the bind succeeds.
         if(!this.isPhoneBound() && !this.phoneBound) {
            this.submitByType();
         } else {
            this.submitForm();
         }
      } else {
         if(id == com.zaltatro.dorvatia.R.id.zm_auth_code) {
            // Clicks on the code button are throttled to one per second before any request is
            // sent.
            if(!ClickThrottle.tryAcquire1000ms()) {
               return;
            }

            // With a bound phone the code is requested through the auth provider, which uses no
            // typed number. Otherwise an SMS goes to the number in the phone input.
            if(this.isPhoneBound()) {
               this.sendVoiceCode();
            } else {
               this.sendPhoneCode();
            }
         } else if(id == com.zaltatro.dorvatia.R.id.fx_user_agreement) {
            this.openUrl(this, RemoteConfig.USER_AGREEMENT_URL, HttpRequestType.realNameAgreementUrl);
         } else if(id == com.zaltatro.dorvatia.R.id.fx_return_btn) {
            this.finish();
         } else if(id == com.zaltatro.dorvatia.R.id.fx_auth_tv_change_phone) {
            ApplicationController.openBrowser(this, RemoteConfig.getFxNewForgetPasswordUrl());
         }

      }
   }

   /**
    * A non-empty value stored under the config key replaces the default URL. A null key or an
    * empty value keeps the default.
    */
   private void openUrl(Context context, String defaultUrl, FxConfigKey key) {
      String url = defaultUrl;
      if(key != null) {
         String value = ConfigManager.getInstance().getValue(key);
         if(!TextUtils.isEmpty(value)) {
            url = value;
         }
      }

      ApplicationController.openWebPage(context, url, false);
   }

   public void nope(View anchor) {
      if(anchor != null) {
         int offset = DisplayUtils.dip2px(anchor.getContext(), 10.0F);
         // The animation moves translationX between -offset and +offset at fractions 0.1, 0.26,
         // 0.42, 0.58, 0.74 and 0.9 of 500 ms, which is six swings of 10 dp, and ends back at 0.
         ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(anchor, new PropertyValuesHolder[]{PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X, new Keyframe[]{Keyframe.ofFloat(0.0F, 0.0F), Keyframe.ofFloat(0.1F, (float)(-offset)), Keyframe.ofFloat(0.26F, (float)offset), Keyframe.ofFloat(0.42F, (float)(-offset)), Keyframe.ofFloat(0.58F, (float)offset), Keyframe.ofFloat(0.74F, (float)(-offset)), Keyframe.ofFloat(0.9F, (float)offset), Keyframe.ofFloat(1.0F, 0.0F)})}).setDuration(500L);
         anim.setTarget(anchor);
         anim.start();
      }
   }

   private boolean isPhoneBound() {
      String phone = this.phoneNumber;
      if(TextUtils.isEmpty(phone)) {
         return false;
      } else {
         // Only an 11-digit number counts as bound. A shorter stored value leaves the phone input
         // visible and sends confirm to the bind step.
         return PhoneNumberHelper.hasLength(phone, 11);
      }
   }

   private void sendCodeForIdCard() {
      AuthStrategy provider = this.authProvider;
      // Does nothing unless the provider is an IdAuthPresenter, so no code is sent and no
      // countdown starts for other providers.
      if(provider instanceof IdAuthPresenter) {
         ((IdAuthPresenter)provider).startSceneVerify(this.sceneName, new AuthInfoCallback() {
            @Override
            public void onSuccess(String info) {
               if(!FillInformationActivity.this.isFinishing()) {
                  // Only the "IDCardVerify" scene returns a value worth keeping. For other scenes
                  // the returned info is dropped, and only the countdown starts.
                  if(FillInformationActivity.this.sceneName.equals("IDCardVerify")) {
                     FillInformationActivity.this.verifyCode = info;
                  }

                  FxToast.show(FillInformationActivity.this.asBaseActivity(), "发送验证码成功", 1);
                  // Message 1 disables the code button and starts the countdown.
                  FillInformationActivity.this.uiHandler.sendEmptyMessage(1);
               }
            }

            @Override
            public void onFailure(int type, String info) {
               String errorInfo = TextUtils.isEmpty(info)?"发送验证码失败":info;
               FxToast.show(FillInformationActivity.this.asBaseActivity(), errorInfo, 1);
            }

            @Override
            public void onNetworkError() {
               this.onFailure(600001, "当前没有网络,请检查网络设置");
            }
         });
      }
   }

   private void sendVoiceCode() {
      // This path relies on a stored bound phone, so an empty phoneNumber stops here with a toast.
      if(TextUtils.isEmpty(this.phoneNumber)) {
         FxToast.show(this, "手机号码异常", 1);
      } else {
         if(this.authProvider != null) {
            // auth_type 5 requests its code through the scene-verify call on IdAuthPresenter.
            // Other types use the provider's generic loadAuthInfo. A null provider sends nothing.
            if(this.authType == 5) {
               this.sendCodeForIdCard();
            } else {
               this.authProvider.loadAuthInfo(new AuthInfoCallback() {
                  @Override
                  public void onSuccess(String info) {
                     if(!FillInformationActivity.this.isFinishing()) {
                        FxToast.show(FillInformationActivity.this.asBaseActivity(), "发送验证码成功", 1);
                        FillInformationActivity.this.uiHandler.sendEmptyMessage(1);
                     }
                  }

                  @Override
                  public void onFailure(int code, String msg) {
                     String errorMsg = TextUtils.isEmpty(msg)?"发送验证码失败":msg;
                     FxToast.show(FillInformationActivity.this.asBaseActivity(), errorMsg, 1);
                  }

                  @Override
                  public void onNetworkError() {
                     this.onFailure(600001, "当前没有网络,请检查网络设置");
                  }
               });
            }
         }

      }
   }

   private void sendPhoneCode() {
      String phone = this.phoneInput.getInputText().trim();
      // The countdown starts only after the server confirms the send. A failed send leaves the
      // button ready to click again.
      if(this.validatePhone(phone)) {
         (new SendPhoneCodeProtocol(this.asBaseActivity())).send(phone, 2, new SendPhoneCodeProtocol.SendPhoneCodeCallback() {
            @Override
            public void onSuccess(int cost) {
               if(!FillInformationActivity.this.isFinishing()) {
                  FxToast.show(FillInformationActivity.this.asBaseActivity(), "发送验证码成功", 1);
                  FillInformationActivity.this.uiHandler.sendEmptyMessage(1);
                  FillInformationActivity.this.dismissProgress();
               }
            }

            @Override
            public void onFail(int errorCode, String msg) {
               if(FillInformationActivity.this.asBaseActivity() != null && !FillInformationActivity.this.isFinishing()) {
                  String errorMsg = TextUtils.isEmpty(msg)?FillInformationActivity.this.asBaseActivity().getString(com.zaltatro.dorvatia.R.string.fx_send_mobile_code_fail):msg;
                  FxToast.show(FillInformationActivity.this.asBaseActivity(), errorMsg, 1);
                  FillInformationActivity.this.dismissProgress();
               }
            }
         });
      }
   }

   private void submitByType() {
      // auth_type 5 binds through AuthSubmitter and the others through BindPhoneProtocol. Both
      // then continue into submitForm on success.
      if(this.authType == 5) {
         this.submitIdAuth();
      } else {
         this.submitBindPhone();
      }

   }

   private void submitBindPhone() {
      final String phone = this.phoneInput.getInputText().trim();
      final String code = this.codeInput.getInputText().trim();
      // Checks run in the order phone, code, name, ID number. Each failure shows its own toast and
      // stops the chain, so only the first problem is reported.
      if(this.validatePhone(phone)) {
         if(this.validateCode(code)) {
            String name = this.realNameInput.getInputText().trim();
            String idNum = this.idInput.getInputText().trim();
            if(this.validateRealName(name) && this.showPasswordDialog(idNum)) {
               // The progress dialog stays up across the bind. On success submitForm reuses it,
               // and it is hidden only on failure or on a later result.
               this.showProgress(true, 332497845);
               (new BindPhoneProtocol(this)).bind(SessionState.getCurrentUserId(), "", phone, code, new BindPhoneProtocol.BindPhoneCallback() {
                  @Override
                  public void onSuccess(JSONObject response) {
                     if(!FillInformationActivity.this.isFinishing()) {
                        // These flags are set before submitForm runs, so it takes the just-bound
                        // branch and, for non-5 types, no longer needs the code.
                        FillInformationActivity.this.phoneBound = true;
                        FillInformationActivity.this.lastPhone = phone;
                        EventBus2.getDefault().post(new UserRequest(true));
                        com.zaltatro.dorvatia.allinone.common.global.GlobalUser.setBindPhoneState(1);
                        FillInformationActivity.this.submitForm();
                     }
                  }

                  @Override
                  public void onFail(int code, String message) {
                     if(!FillInformationActivity.this.isFinishing()) {
                        FillInformationActivity.this.toggleProgress(false);
                        String errorMsg;
                        if(TextUtils.isEmpty(message)) {
                           // These codes pick a specific string only when the server gives no
                           // message. A non-empty message is always shown as it is.
                           if(30733 == code) {
                              errorMsg = FillInformationActivity.this.getString(com.zaltatro.dorvatia.R.string.fx_bindmobile_already_binded);
                           } else if(30730 == code) {
                              errorMsg = FillInformationActivity.this.getString(com.zaltatro.dorvatia.R.string.fx_bindmobile_errorpassword);
                           } else if(-1 == code) {
                              errorMsg = FillInformationActivity.this.getString(com.zaltatro.dorvatia.R.string.fx_bindmobile_no_network);
                           } else {
                              errorMsg = "绑定失败";
                           }
                        } else {
                           errorMsg = message;
                        }

                        FxToast.show(FillInformationActivity.this.asBaseActivity(), errorMsg, 1);
                     }
                  }
               });
            }
         }
      }
   }

   private void submitIdAuth() {
      final String phone = this.phoneInput.getInputText().trim();
      final String code = this.codeInput.getInputText().trim();
      if(this.validatePhone(phone)) {
         if(this.validateCode(code)) {
            String name = this.realNameInput.getInputText().trim();
            String idNum = this.idInput.getInputText().trim();
            if(this.validateRealName(name) && this.showPasswordDialog(idNum)) {
               this.showProgress(true, 332497845);
               // AuthSubmitter needs the session, app and device identifiers passed to init before
               // bindPhone. submitGiftAuth repeats the call before submitAuth.
               AuthSubmitter.init(SessionState.getCurrentUserId(), SessionState.getToken(), AppConstants.APP_ID, com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter.getVersionCode(), AppConfig.getLegacyVersion(), com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter.getFxDeviceId());
               AuthSubmitter.bindPhone(this, phone, code, new PhoneBindCallbacks.PhoneBindCallback() {
                  @Override
                  public void onSuccess() {
                     if(!FillInformationActivity.this.isFinishing()) {
                        FillInformationActivity.this.phoneBound = true;
                        FillInformationActivity.this.lastPhone = phone;
                        EventBus2.getDefault().post(new UserRequest(true));
                        com.zaltatro.dorvatia.allinone.common.global.GlobalUser.setBindPhoneState(1);
                        FillInformationActivity.this.submitForm();
                     }
                  }

                  @Override
                  public void onError(int code, String msg) {
                     if(!FillInformationActivity.this.isFinishing()) {
                        FillInformationActivity.this.toggleProgress(false);
                        // An error without a message shows its code. For example, code 12 becomes
                        // "绑定手机失败(code=12)".
                        String errorMsg = TextUtils.isEmpty(msg)?String.format("绑定手机失败(code=%d)", new Object[]{Integer.valueOf(code)}):msg;
                        FxToast.show(FillInformationActivity.this.asBaseActivity(), errorMsg, 1);
                     }
                  }
               });
            }
         }
      }
   }

   private void submitForm() {
      String name = this.realNameInput.getInputText().trim();
      String idNum = this.idInput.getInputText().trim();
      String verifyInput;
      // A code is needed here when the phone was already bound on entry outside simple mode. In
      // simple mode, when unbound, or when just bound, only auth_type 5 needs one. For example,
      // authType 0 with an 11-digit stored phone and no bind on this screen requires digits in the
      // code field.
      if(this.isSimpleMode() || !this.isPhoneBound() || this.phoneBound) {
         if(this.authType != 5) {
            verifyInput = "";
         } else {
            verifyInput = this.codeInput.getInputText().trim();
            if(!this.validateCode(verifyInput)) {
               return;
            }
         }
      } else {
         verifyInput = this.codeInput.getInputText().trim();
         if(!this.validateCode(verifyInput)) {
            return;
         }
      }

      final String codeStr = verifyInput;
      // The submit-click statistic is recorded only for the "external_reporter" source, and before
      // the name and ID checks.
      if(!TextUtils.isEmpty(this.realNameSource) && this.realNameSource.equals("external_reporter")) {
         StatisticsEvents.onEvent(this.asBaseActivity(), "fx_xgt_real_name_submit_click");
      }

      if(this.validateRealName(name) && this.showPasswordDialog(idNum)) {
         this.toggleProgress(true);
         // Simple mode requires authProvider to be a CheckAuthStrategy.
         if(this.isSimpleMode()) {
            ((CheckAuthStrategy)this.authProvider).checkStatus(name, idNum, new CheckAuthStrategy.CheckCallback() {
               @Override
               public void onPass() {
                  // Set before the isFinishing check, so onStop still sees a pass that arrives
                  // while the activity is closing.
                  FillInformationActivity.this.authPassed = true;
                  if(!FillInformationActivity.this.isFinishing()) {
                     EventBus2.getDefault().post(new IDAuthEvent(2));
                     FxToast.show(FillInformationActivity.this.asBaseActivity(), "实名认证成功", 1);
                     FillInformationActivity.this.toggleProgress(false);
                     FillInformationActivity.this.confirmButton.setEnabled(false);
                     // Closes the page two seconds after success. onDestroy clears the handler, so
                     // the delayed finish never runs on a destroyed activity.
                     FillInformationActivity.this.uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                           FillInformationActivity.this.finish();
                        }
                     }, 2000L);
                     FillInformationActivity.this.reportAuthStatus(1, 1, (String)null);
                  }
               }

               @Override
               public void onFail(int code, String reason) {
                  if(!FillInformationActivity.this.isFinishing()) {
                     FillInformationActivity.this.toggleProgress(false);
                     FxToast.show(FillInformationActivity.this.asBaseActivity(), reason, 1);
                     // For failure code 30001405 the confirm button is also disabled. Other
                     // failures leave it usable.
                     if(code == 30001405) {
                        FillInformationActivity.this.confirmButton.setEnabled(false);
                     }

                     EventBus2.getDefault().post(new IDAuthEvent(1));
                     FillInformationActivity.this.reportAuthStatus(1, 2, reason);
                  }
               }
            });
         } else {
            // Re-types and shows the progress dialog that toggleProgress just opened, so the
            // spinner switches to this loading type.
            this.showProgress(true, 163325426);
            AuthResultCallback callback = new AuthResultCallback() {
               @Override
               public void onSuccess(AuthEntity entity) {
                  if(!FillInformationActivity.this.isFinishing()) {
                     FillInformationActivity.this.authEntity = entity;
                     if(entity != null) {
                        // Retry is turned off on every entity the verify step returns before it is
                        // handed on.
                        FillInformationActivity.this.authEntity.isShowRetry = false;
                     }
                     // auth_type 5 chooses between a direct gift submission and a BaseAuthContext
                     // flow. isPhoneBound covers a phone known before the page opened, and
                     // phoneBound covers one bound here. An entity with no scene, or neither kind
                     // of phone, leads to no further call.
                     if(FillInformationActivity.this.authType == 5) {
                        if(entity != null && !TextUtils.isEmpty(entity.scene)) {
                           if(FillInformationActivity.this.isPhoneBound()) {
                              if(entity.scene.equals("IDCardVerify")) {
                                 // "IDCardVerify" is submitted directly. Any other scene is handed
                                 // to the flow handler (mode 7 or 8), which reports back through
                                 // onSuccess, onFail or onComplete.
                                 FillInformationActivity.this.submitGiftAuth(entity.transactionId, name, idNum, codeStr, FillInformationActivity.this.verifyCode, "");
                              } else if(FillInformationActivity.this.authStrategy != null) {
                                 // This entity is handed to BaseAuthContext with isFinishActivity
                                 // set.
                                 entity.isFinishActivity = true;
                                 FillInformationActivity.this.authStrategy.startByAuthEntity(entity, 7, FillInformationActivity.this);
                              }
                           } else if(FillInformationActivity.this.phoneBound) {
                              if(entity.scene.equals("IDCardVerify")) {
                                 // For a phone bound here, the bound number is sent as the link
                                 // phone, and the scene verify code is sent as empty.
                                 FillInformationActivity.this.submitGiftAuth(entity.transactionId, name, idNum, codeStr, "", FillInformationActivity.this.lastPhone);
                              } else if(FillInformationActivity.this.authStrategy != null) {
                                 entity.isFinishActivity = true;
                                 // The gift entity carries lastPhone and the typed code but no
                                 // scene verify code. Flow mode 8 starts from the transaction id
                                 // and scene rather than from the entity.
                                 com.zaltatro.dorvatia.allinone.idauth.AuthEntity giftEntity = new com.zaltatro.dorvatia.allinone.idauth.AuthEntity(entity.transactionId, "userCertifyGift", name, idNum, FillInformationActivity.this.lastPhone, "", codeStr);
                                 FillInformationActivity.this.authStrategy.startByTransaction(entity.transactionId, entity.scene, giftEntity, 8, FillInformationActivity.this);
                              }
                           }
                        }
                     } else if(FillInformationActivity.this.authStrategy != null && entity != null) {
                        // Non-5 types always pass the entity to BaseAuthContext in mode 0. A null
                        // entity leaves the progress dialog showing.
                        entity.isFinishActivity = true;
                        FillInformationActivity.this.authStrategy.startByAuthEntity(entity, 0, FillInformationActivity.this);
                     }

                  }
               }

               @Override
               public void onError(String reason) {
                  if(!FillInformationActivity.this.isFinishing()) {
                     FillInformationActivity.this.toggleProgress(false);
                     FxToast.show(FillInformationActivity.this.asBaseActivity(), reason, 1);
                     // BI report type 1 is used for auth_type 5 and type 2 for everything else,
                     // the same split as in onSuccess and onFail.
                     int reportType = FillInformationActivity.this.authType == 5?1:2;
                     FillInformationActivity.this.reportAuthStatus(reportType, 2, reason);
                  }
               }
            };
            // YsAuthStrategy is started with the activity and gets no callback. IdAuthPresenter
            // also receives whether a phone was bound on entry. Every other provider goes through
            // verifyAuth.
            if(this.authProvider instanceof YsAuthStrategy) {
               ((YsAuthStrategy)this.authProvider).startAuth(this, name, idNum, codeStr);
            } else if(this.authProvider instanceof IdAuthPresenter) {
               ((IdAuthPresenter)this.authProvider).submitAuthInfo(name, idNum, codeStr, this.isPhoneBound(), callback);
            } else {
               this.authProvider.verifyAuth(name, idNum, codeStr, callback);
            }
         }
      } else {
         // Closes any progress dialog left from the bind step when the name or ID check fails
         // here.
         this.toggleProgress(false);
      }
   }

   private void submitGiftAuth(String transactionId, String name, String idNum, String codeStr, String verifyCode, String linkPhone) {
      AuthSubmitter.init(SessionState.getCurrentUserId(), SessionState.getToken(), AppConstants.APP_ID, com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter.getVersionCode(), AppConfig.getLegacyVersion(), com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter.getFxDeviceId());
      // Builds the gift entity with the fixed type "userCertifyGift". The link phone and verify
      // code are the two values that differ between the callers in submitForm.
      com.zaltatro.dorvatia.allinone.idauth.AuthEntity giftEntity = new com.zaltatro.dorvatia.allinone.idauth.AuthEntity(transactionId, "userCertifyGift", name, idNum, linkPhone, verifyCode, codeStr);
      AuthSubmitter.submitAuth(this, giftEntity, new CardAuthCallbacks.CardAuthCallback() {
         @Override
         public void onSuccess() {
            FillInformationActivity.this.authPassed = true;
            if(!FillInformationActivity.this.isFinishing()) {
               FillInformationActivity.this.toggleProgress(false);
               // On success the result is set and the result layout is shown. The activity stays
               // open, and a later finish() reports nothing more because reportAuthStatus has
               // already set `finished`.
               FillInformationActivity.this.setResultOk();
               if(FillInformationActivity.this.resultLayout != null) {
                  FillInformationActivity.this.resultLayout.setVisibility(View.VISIBLE);
               }

               FxToast.show(FillInformationActivity.this.asBaseActivity(), "实名认证成功", 1);
               FillInformationActivity.this.reportAuthStatus(1, 1, (String)null);
            }
         }

         @Override
         public void onError(int errCode, String errMsg) {
            if(!FillInformationActivity.this.isFinishing()) {
               FillInformationActivity.this.toggleProgress(false);
               FxToast.show(FillInformationActivity.this.asBaseActivity(), errMsg, 1);
               FillInformationActivity.this.reportAuthStatus(1, 2, errMsg);
            }
         }
      });
   }

   /**
    * Validates the ID number with IdCardValidator and shows no dialog. Any error is toasted, and
    * the 15-or-18-digit length message is replaced with the fx_auth_enter_real_id string.
    */
   private boolean showPasswordDialog(String userId) {
      String error = IdCardValidator.validate(userId);
      if(!TextUtils.isEmpty(error)) {
         if("身份证号码长度应该为15位或18位".equals(error)) {
            error = this.getString(com.zaltatro.dorvatia.R.string.fx_auth_enter_real_id);
         }

         FxToast.show(this.asBaseActivity(), error, 1);
         return false;
      } else {
         return true;
      }
   }

   private boolean validateRealName(String name) {
      boolean success = true;
      int errorCode = 0;
      ArrayList<ValidateRule> rules = new ArrayList();
      // The rule list holds one "isEmpty" rule. StringValidate.validate returning true means the
      // rule matched, which counts as a failure.
      rules.add(new ValidateRule("isEmpty", com.zaltatro.dorvatia.R.string.fx_auth_enter_real_name, new Object[]{name}));
      Iterator iterator = rules.iterator();

      while(iterator.hasNext()) {
         ValidateRule rule = (ValidateRule)iterator.next();
         if(StringValidate.validate(rule)) {
            success = false;
            // Stops at the first failed rule and keeps its messageResId as a string resource id
            // for the toast.
            errorCode = ((Integer)rule.messageResId).intValue();
            break;
         }
      }

      if(!success) {
         FxToast.show(this.asBaseActivity(), this.getResources().getString(errorCode), 1);
      }

      return success;
   }

   private boolean validatePhone(String phone) {
      if(TextUtils.isEmpty(phone)) {
         FxToast.show(this, this.getResources().getString(com.zaltatro.dorvatia.R.string.fx_regpho_phonenumber_error), 1);
         return false;
      } else if(PhoneNumberHelper.hasLength(phone, 11) && PhoneNumberHelper.isPhoneNumber(phone)) {
         return true;
      } else {
         FxToast.show(this, this.getResources().getString(com.zaltatro.dorvatia.R.string.fx_regpho_phonenumber_error), 1);
         return false;
      }
   }

   private boolean validateCode(String code) {
      // The pattern allows any number of digits, and the empty check turns away "". For example,
      // "0427" passes and "12a4" fails.
      if(!TextUtils.isEmpty(code) && code.matches("^[0-9]*$")) {
         return true;
      } else {
         FxToast.show(this, "请输入正确验证码", 1);
         return false;
      }
   }

   private void toggleProgress(boolean show) {
      // Type 0 is the default loading style. Callers that pass a type use showProgress directly.
      this.showProgress(show, 0);
   }

   private void showProgress(boolean show, int type) {
      if(show) {
         if(this.progressDialog == null) {
            // The progress dialog is built on first use. Later shows change its loading type only
            // when it is a LoadingDialog.
            this.progressDialog = (new LoadingDialogBuilder(this, type)).setCancelable(true).show();
         } else {
            if(this.progressDialog instanceof LoadingDialog) {
               ((LoadingDialog)this.progressDialog).setLoadingType(type);
            }

            this.progressDialog.show();
         }
      } else if(this.progressDialog != null) {
         // Hiding calls dismiss without checking isShowing, unlike dismissProgress.
         this.progressDialog.dismiss();
      }

   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      if(this.uiHandler != null) {
         // Clears pending countdown ticks, poll retries and the delayed finish, so no message
         // reaches a destroyed activity.
         this.uiHandler.removeCallbacksAndMessages((Object)null);
      }

      if(this.authStrategy != null) {
         this.authStrategy.release();
         this.authStrategy = null;
      }

      this.dismissDialog();
   }

   @Override
   public void onSuccess() {
      this.toggleProgress(false);
      this.authPassed = true;
      // Reports success before branching. The later finish() calls therefore add no cancel report.
      this.reportAuthStatus(this.authType == 5?1:2, 1, (String)null);
      if(this.authType == 0) {
         FxToast.showCenter(this.asBaseActivity(), com.zaltatro.dorvatia.R.string.fx_zm_auth_success);
         // A direct open finishes with a result and an AuthEvent. When opened from a trigger, the
         // page stays open and polls sign progress until a terminal state or five tries.
         if(!this.fromTrigger) {
            StatisticsEvents.onEvent(this.asBaseActivity(), "fx3_zhima_auth_success_status");
            this.setResultOk();
            EventBus2.getDefault().post(new AuthEvent(1));
            this.finish();
         } else {
            this.showProgress(true, 993326778);
            this.pollSignProgress(this.imgPath);
         }
      } else if(this.authType == 3) {
         // Young-mode polling needs the transaction id from authEntity. Without an entity, the
         // page only sets the result and closes.
         if(this.authEntity != null) {
            this.toggleProgress(true);
            this.pollYoungModeStatus();
         } else {
            this.setResultOk();
            this.finish();
         }
      } else if(this.authType == 4) {
         this.setResultOk();
         // auth_type 4 sets the result first and then waits for the pay-status report, which
         // finishes the page whether it succeeds or fails.
         this.reportPayStatus();
      } else {
         if(!TextUtils.isEmpty(this.realNameSource) && this.realNameSource.equals("external_reporter")) {
            StatisticsEvents.onEvent(this.asBaseActivity(), "fx_xgt_real_name_status_result", "1");
         }

         FxToast.showCenter(this.asBaseActivity(), com.zaltatro.dorvatia.R.string.fx_zm_auth_success);
         this.setResultOk();
         this.finish();
      }

   }

   public void onEventMainThread(ToggleMessage event) {
      if(!this.isActivityDestroyed() && event != null) {
         // A message that is enabled and non-empty replaces the stored phone. Anything else clears
         // it, which shows the phone input again.
         if(event.enabled && !TextUtils.isEmpty(event.message)) {
            this.phoneNumber = event.message;
         } else {
            this.phoneNumber = null;
         }

         this.refreshPhoneView();
      }

   }

   private void setResultOk() {
      Intent intent = new Intent();
      // Callers read "auth_result" equal to 1 together with RESULT_OK as the pass signal.
      intent.putExtra("auth_result", 1);
      this.setResult(Activity.RESULT_OK, intent);
   }

   @Override
   public void onFail(int code, String msg) {
      if(!this.isFinishing()) {
         if(!TextUtils.isEmpty(this.realNameSource) && this.realNameSource.equals("external_reporter")) {
            StatisticsEvents.onEvent(this.asBaseActivity(), "fx_xgt_real_name_status_result", "0");
         }

         if(!TextUtils.isEmpty(msg)) {
            FxToast.showCenter(this.asBaseActivity(), msg);
         }

         this.toggleProgress(false);
         // Uses the same type split as onSuccess: 1 for auth_type 5 and 2 for the rest, with
         // status 2 for failure.
         int category = this.authType == 5?1:2;
         this.reportAuthStatus(category, 2, msg);
      }
   }

   @Override
   public void onComplete() {
      this.toggleProgress(false);
   }

   private void pollSignProgress(final String imagePath) {
      // Counts before checking, so calls 1 through 5 send a request and the sixth gives up with an
      // error toast. For example, five non-terminal replies spaced one second apart end on the
      // next scheduled call.
      ++this.requestCount;
      if(this.requestCount > 5) {
         this.toggleProgress(false);
         FxToast.showCenter(this, com.zaltatro.dorvatia.R.string.fx_info_exception_message);
         this.finishIfAlive();
      } else {
         (new SignProgressRequest(this)).request(new SignProgressRequest.SignProgressCallback<SignProgressStatusEntity>() {
            @Override
            public void onSuccess(SignProgressStatusEntity entity) {
               if(!FillInformationActivity.this.isFinishing()) {
                  String progressStatus = entity.progress;
                  // "waitClanCheck" opens the guild report page and "isStar" ends with a result
                  // and an AuthEvent. Any other progress value schedules message 3 after one
                  // second.
                  if("waitClanCheck".equals(progressStatus)) {
                     FillInformationActivity.this.toggleProgress(false);
                     Intent intent = GuildApplyReportSuccessActivity.createIntent(FillInformationActivity.this.asBaseActivity(), entity.clanName);
                     FillInformationActivity.this.startActivity(intent);
                     FillInformationActivity.this.finishIfAlive();
                  } else if("isStar".equals(progressStatus)) {
                     FillInformationActivity.this.toggleProgress(false);
                     FillInformationActivity.this.setResultOk();
                     EventBus2.getDefault().post(new AuthEvent(1));
                     FillInformationActivity.this.finishIfAlive();
                  } else if(FillInformationActivity.this.requestCount <= 5) {
                     // Clears any message 3 already pending, so two replies never leave two polls
                     // queued.
                     FillInformationActivity.this.uiHandler.removeMessages(3);
                     Message msg = Message.obtain();
                     msg.what = 3;
                     FillInformationActivity.this.uiHandler.sendMessageDelayed(msg, 1000L);
                  }

               }
            }

            @Override
            public void onFail(String reason) {
               if(!FillInformationActivity.this.isFinishing()) {
                  FillInformationActivity.this.toggleProgress(false);
                  FxToast.showCenter(FillInformationActivity.this.asBaseActivity(), reason);
                  FillInformationActivity.this.finishIfAlive();
               }
            }
         });
      }
   }

   private void reportPayStatus() {
      this.toggleProgress(true);
      (new PayAuthStatusRequest(this.asBaseActivity())).request(new HttpCallback() {
         @Override
         public void onSuccess(String response) {
            if(!FillInformationActivity.this.isFinishing()) {
               try {
                  // The status is only logged. A parse failure is caught, and the page closes the
                  // same way in either case.
                  int status = (new JSONObject(response)).getInt("status");
                  AppLog.verboseFormat("auth_report", "reportPayUserAuthStatus -> status = %s", new Object[]{Integer.valueOf(status)});
               } catch (Exception e) {
                  e.printStackTrace();
               }

               FillInformationActivity.this.toggleProgress(false);
               FillInformationActivity.this.finishIfAlive();
            }
         }

         @Override
         public void onFail(int code, String reason) {
            if(!FillInformationActivity.this.isFinishing()) {
               FillInformationActivity.this.toggleProgress(false);
               if(!TextUtils.isEmpty(reason)) {
                  FxToast.showCenter(FillInformationActivity.this.asBaseActivity(), reason);
               }

               FillInformationActivity.this.finishIfAlive();
            }
         }

         @Override
         public void onNetworkError() {
            this.onFail(600001, "当前没有网络,请检查网络设置");
         }
      }, this.getClass());
   }

   private void pollYoungModeStatus() {
      // Without an entity there is no transaction id to ask about, so the method returns without
      // counting.
      if(this.authEntity == null) {
         return;
      }

      ++this.pollCount;
      if(this.pollCount <= 5) {
         (new YoungModeStatusRequest(this)).request(this.authEntity.transactionId, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
               if(!FillInformationActivity.this.isFinishing()) {
                  int status = 0;

                  // A missing or unparsable status stays 0, which counts as not done yet and
                  // schedules another poll.
                  try {
                     status = (new JSONObject(response)).getInt("status");
                  } catch (Exception e) {
                     e.printStackTrace();
                  }

                  if(status == 1) {
                     // Status 1 turns young mode off locally before the page closes.
                     YoungModeHelper.closeYoungMode(FillInformationActivity.this.getBaseContext());
                     FillInformationActivity.this.finishIfAlive();
                  } else if(FillInformationActivity.this.pollCount <= 5) {
                     FillInformationActivity.this.uiHandler.removeMessages(4);
                     Message msg = Message.obtain();
                     msg.what = 4;
                     FillInformationActivity.this.uiHandler.sendMessageDelayed(msg, 1000L);
                  }

               }
            }

            @Override
            public void onFail(int code, String reason) {
               if(!FillInformationActivity.this.isFinishing()) {
                  FillInformationActivity.this.toggleProgress(false);
                  if(!TextUtils.isEmpty(reason)) {
                     FxToast.showCenter(FillInformationActivity.this.asBaseActivity(), reason);
                  }

                  FillInformationActivity.this.finishIfAlive();
               }
            }

            @Override
            public void onNetworkError() {
               this.onFail(600001, "当前没有网络,请检查网络设置");
            }
         });
      } else {
         // The cap was passed without status 1, so the spinner is hidden and the page closes with
         // an error toast.
         this.toggleProgress(false);
         FxToast.showCenter(this, com.zaltatro.dorvatia.R.string.fx_info_exception_message);
         this.finishIfAlive();
      }
   }

   /**
    * Guards against a second finish() when a callback arrives after the page has already started
    * closing.
    */
   private void finishIfAlive() {
      if(!this.isFinishing()) {
         this.finish();
      }
   }

   @Override
   protected void onStop() {
      super.onStop();
      // AuthStatusEvent is posted only when the page is really closing and bizType is 3. It
      // carries authPassed, which is false on a cancel.
      if(this.isFinishing() && this.bizType == 3) {
         EventBus2.getDefault().post(new AuthStatusEvent(this.authPassed));
      }

   }

   private void dismissProgress() {
      if(this.progressDialog != null && this.progressDialog.isShowing()) {
         this.progressDialog.dismiss();
      }

   }

   private boolean isSimpleMode() {
      // bizType 1 and 2 select the name-and-ID check, which skips the code and bind flow when a
      // phone is known.
      return this.bizType == 1 || this.bizType == 2;
   }

   @Override
   public void finish() {
      super.finish();
      // Reports status 3 only if no earlier outcome was reported. The type is 1 for simple mode or
      // auth_type 5, otherwise 2.
      if(!this.finished) {
         int reportType = !this.isSimpleMode() && this.authType != 5?2:1;
         this.reportAuthStatus(reportType, 3, (String)null);
      }

   }

   public void onEventMainThread(AuthResultEvent event) {
      // Results relayed from other screens are always reported as type 2. Any event sets
      // `finished`, so a later finish() adds no cancel report.
      this.reportAuthStatus(2, event.success?1:2, event.message);
   }

   public void onEventMainThread(AuthAuditEvent event) {
      this.reportAuthStatus(2, event.status == 1?1:2, event.errorMsg);
   }

   private void reportAuthStatus(int type, int status, String msg) {
      // Set first so that even a report that throws still blocks the cancel report in finish().
      this.finished = true;
      JSONObject json = new JSONObject();

      try {
         // For example, status 2 with msg "x" produces {"status":2,"reason":"x"}. An empty msg
         // leaves out "reason". The JSON text is encoded with StringUtils2 and sent as the event
         // value, with the type as a string.
         json.put("status", status);
         if(!TextUtils.isEmpty(msg)) {
            json.put("reason", msg);
         }
      } catch (JSONException e) {
         // put with an int or String and a literal key should not fail, and any JSONException is
         // rethrown unchecked.
         throw new RuntimeException(e);
      }

      BiStatistics.onEvent("fx_risk_realname_status", String.valueOf(type), StringUtils2.encode(json.toString()));
   }

   private static void onResultLayoutClick(View view) {}

   // -1: refresh countdown text, 0: reset code button, 1: start countdown, 2: countdown tick,
   // 3: poll sign progress, 4: poll young mode status
   private static class ActivityHandler extends Handler {
      /**
       * A weak reference, so queued countdown and poll messages do not keep a closed activity in
       * memory.
       */
      WeakReference<FillInformationActivity> activityRef;

      public ActivityHandler(FillInformationActivity activity) {
         this.activityRef = new WeakReference(activity);
      }

      @Override
      public void handleMessage(Message msg) {
         super.handleMessage(msg);
         FillInformationActivity activity = this.activityRef.get();
         // Messages that arrive after the activity is gone or finishing are dropped, and this ends
         // the countdown and the polls.
         if(activity != null && !activity.isFinishing()) {
            switch(msg.what) {
            case -1:
               // Shows the resend label followed by the seconds left, for example the label plus
               // "42s".
               activity.sendCodeView.setText(activity.getResources().getString(com.zaltatro.dorvatia.R.string.fx_regpho_btn_regetcode_text) + activity.countdown + "s");
               break;
            case 0:
               activity.sendCodeView.setClickable(true);
               // Makes the button clickable again and restores the full 60 seconds for the next
               // send.
               activity.countdown = 60;
               activity.sendCodeView.setTextColor(activity.getResources().getColor(com.zaltatro.dorvatia.R.color.fa_c_101010));
               activity.sendCodeView.setText(activity.getResources().getString(com.zaltatro.dorvatia.R.string.fx_regpho_btn_getcode_text));
               break;
            case 1:
               activity.sendCodeView.setClickable(false);
               activity.sendCodeView.setTextColor(activity.getResources().getColor(com.zaltatro.dorvatia.R.color.fa_c_888888));
               // Removes any pending tick first, so a second send during a countdown restarts it
               // instead of running two.
               activity.uiHandler.removeMessages(2);
               activity.uiHandler.sendEmptyMessage(2);
               break;
            case 2:
               // Decrements before displaying, so the first tick, which runs at once, shows 59.
               // The button resets after the tick that takes the count below 0, about 60 seconds
               // after the send.
               --activity.countdown;
               activity.uiHandler.sendEmptyMessage(-1);
               if(activity.countdown < 0) {
                  activity.uiHandler.sendEmptyMessage(0);
               } else {
                  activity.uiHandler.removeMessages(2);
                  activity.uiHandler.sendEmptyMessageDelayed(2, 1000L);
               }
               break;
            case 3:
               // Retries the sign-progress query scheduled by the previous non-terminal reply.
               activity.pollSignProgress(activity.imgPath);
               break;
            case 4:
               // Retries the young-mode status query scheduled by the previous reply whose status
               // was not 1.
               activity.pollYoungModeStatus();
            }

         }
      }
   }
}
