/*
 * Routes the result of an activity started with request code 4369 into one of three flows, chosen
 * by result code: 4370 carries a web-login nickname and id, 4372 a scan result, and 4884 an
 * identity entity. Each flow compares login state and the session's user id with the id in the
 * result: a logged-out user gets a start dialog and a different user gets a retry dialog. In the
 * 4372 and 4884 flows a matching user goes straight to the auth flow or AuthMiddleStateActivity,
 * and in the 4370 flow the double stream starts in all three cases. Pending data is parked on the
 * shared LiveStartBridge so refreshDialogs can resume it later, once the session matches. destroy
 * releases the auth context and dismisses any of the three dialogs still showing.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.utils.DialogHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.idauth.AuthEntity;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.liveapi.LiveApi;
import com.zaltatro.dorvatia.liveapi.livestart.LiveStartBridge;
import com.zaltatro.dorvatia.modul.authv2.entity.CertificationEntity;
import com.zaltatro.dorvatia.modul.authv2.entity.RScanResultEntity;
import com.zaltatro.dorvatia.modul.authv2.strategy.AuthCallback;
import com.zaltatro.dorvatia.modul.authv2.strategy.BaseAuthContext;
import com.zaltatro.dorvatia.modul.authv2.ui.AuthMiddleStateActivity;
import com.zaltatro.dorvatia.R;

public class AuthResultDelegate extends Delegate {
    /**
     * Retry dialog for a logged-in user whose id differs from the result; refreshDialogs reshows,
     * recreates or dismisses it.
     */
    private Dialog inviteDialog;
    /**
     * Created lazily by showLoading and reused for every later auth flow.
     */
    private Dialog loadingDialog;
    /**
     * Created on the first startAuthFlow and reused, so later flows run on the same context until
     * destroy releases it.
     */
    private BaseAuthContext authStrategy;
    /**
     * Start dialog for the logged-out case; refreshDialogs dismisses it and sets it to null.
     */
    private Dialog promptDialog;

    public AuthResultDelegate(Activity activity) {
        super(activity);
    }

    @Override
    public void destroy() {
        super.destroy();
        // The strategy is released before any dialog is dismissed, and each dialog is dismissed
        // only when it is still showing.
        BaseAuthContext strategy = this.authStrategy;
        if (strategy != null) {
            strategy.release();
        }
        Dialog dialog = this.inviteDialog;
        if (dialog != null && dialog.isShowing()) {
            this.inviteDialog.dismiss();
        }
        Dialog dialog2 = this.promptDialog;
        if (dialog2 != null && dialog2.isShowing()) {
            this.promptDialog.dismiss();
        }
        Dialog dialog3 = this.loadingDialog;
        if (dialog3 != null && dialog3.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and a null data Intent are ignored.
        if (requestCode == 4369 && data != null) {
            handleResult(data, resultCode);
        }
    }

    private void handleResult(Intent data, int resultCode) {
        // The helper is fetched anew on each call, and the values set on it here are what
        // refreshDialogs later reads.
        LiveStartBridge doubleStreamHelper = LiveApi.getStartApi().getDoubleStreamHelper();
        if (resultCode == 4370) {
            String nickName = data.getStringExtra("KEY_NICK_NAME");
            // A missing extra yields 0, and 0 skips the mismatch check below, so a logged-in user
            // gets no retry dialog in that case.
            long kugouId = data.getLongExtra("KEY_KUGOU_ID", 0);
            // A null nickname ends the 4370 branch with no dialog and no stored state.
            if (nickName != null) {
                if (!SessionState.isLoggedIn()) {
                    this.promptDialog = doubleStreamHelper.createStartDialog(activity, nickName, true, false);
                } else if (kugouId != 0 && kugouId != SessionState.getUserId()) {
                    this.inviteDialog = doubleStreamHelper.createRetryDialog(activity, nickName, true, false);
                }
                // The id and nickname are stored even when a dialog was shown, so refreshDialogs
                // can compare them after a login or account switch.
                doubleStreamHelper.setUserId(kugouId);
                doubleStreamHelper.setWebLoginNickName(nickName);
                doubleStreamHelper.startDoubleStream(activity, data);
                return;
            }
            return;
        }
        if (resultCode == 4372) {
            // A null parcelable under this key makes the whole 4372 branch do nothing.
            RScanResultEntity scanResultEntity = (RScanResultEntity) data.getExtras().getParcelable("key_r_auth_entity");
            if (scanResultEntity != null) {
                if (!SessionState.isLoggedIn()) {
                    this.promptDialog = doubleStreamHelper.createStartDialog(activity, scanResultEntity.nickName, false, false);
                    // The scan result is parked only in the two dialog cases; the matching-user
                    // case starts the flow at once and parks nothing.
                    doubleStreamHelper.setScanResult(scanResultEntity);
                } else if (SessionState.getUserId() != scanResultEntity.kugouId) {
                    this.inviteDialog = doubleStreamHelper.createRetryDialog(activity, scanResultEntity.nickName, false, false);
                    doubleStreamHelper.setScanResult(scanResultEntity);
                } else {
                    // The loading dialog must be up before startAuthFlow, because every callback
                    // outcome hides it.
                    showLoading();
                    startAuthFlow(scanResultEntity);
                }
            }
        } else if (resultCode == 4884) {
            Bundle authBundle = data.getExtras();
            AuthEntity authEntity = (AuthEntity) authBundle.getParcelable("KEY_IDENTITY_ENTITY");
            // getLong yields 0 when the key is absent, which differs from any logged-in user id
            // other than 0 and so leads to the retry dialog.
            long kugouId2 = authBundle.getLong("KEY_IDENTITY_KUGOUID");
            if (authEntity != null) {
                if (!SessionState.isLoggedIn()) {
                    // The 4884 branch passes a null nickname and true as the last flag; unlike the
                    // other branches the returned dialog is not kept.
                    doubleStreamHelper.createStartDialog(activity, null, false, true);
                } else if (SessionState.getUserId() != kugouId2) {
                    doubleStreamHelper.createRetryDialog(activity, null, false, true);
                } else {
                    Intent intent = new Intent(LiveBaseManager.getInstance().getApplication(), AuthMiddleStateActivity.class);
                    // Only the transaction id and app code of the identity entity are forwarded,
                    // with source type 6.
                    intent.putExtra("auth_cert_info", (android.os.Parcelable) new CertificationEntity(authEntity.transactionId, authEntity.appCode));
                    intent.putExtra("auth_from_type", 6);
                    activity.startActivity(intent);
                }
            }
        }
    }

    /**
     * Copies the transaction id, access token, scene and channel into a fresh authv2 AuthEntity
     * with retry hidden, then starts the context with mode 3. Each of the three callback outcomes
     * hides the loading dialog first.
     */
    private void startAuthFlow(final RScanResultEntity scanResultEntity) {
        if (scanResultEntity != null) {
            com.zaltatro.dorvatia.modul.authv2.entity.AuthEntity authEntity = new com.zaltatro.dorvatia.modul.authv2.entity.AuthEntity();
            authEntity.transactionId = scanResultEntity.transactionId;
            authEntity.accessToken = scanResultEntity.accessToken;
            authEntity.scene = scanResultEntity.scene;
            authEntity.channel = scanResultEntity.channel;
            authEntity.isShowRetry = false;
            if (this.authStrategy == null) {
                this.authStrategy = new BaseAuthContext(activity);
            }
            this.authStrategy.startByAuthEntity(authEntity, 3, new AuthCallback() {
                @Override
                public void onSuccess() {
                    AuthResultDelegate.this.hideLoading();
                    RScanResultEntity rScanResultEntity = scanResultEntity;
                    // On success a message dialog appears only for the "CERTIFY" scene; any other
                    // scene just closes the loading dialog.
                    if (rScanResultEntity != null && "CERTIFY".equals(rScanResultEntity.scene)) {
                        DialogHelper.showMessageDialog((Context) AuthResultDelegate.this.activity, (CharSequence) null, (CharSequence) "认证成功，请在电脑完成后续操作", AuthResultDelegate.this.getResText(R.string.fx_dialog_confirm), false, (DialogUtils.DialogClickListener) new DialogUtils.DialogClickListener() {
                            @Override
                            public void onOKClick(DialogInterface dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancelClick(DialogInterface dialog) {
                            }
                        });
                    }
                }

                @Override
                public void onFail(int errorCode, String errMsg) {
                    AuthResultDelegate.this.hideLoading();
                    RScanResultEntity rScanResultEntity = scanResultEntity;
                    // For the "CERTIFY" scene the server message is replaced by a fixed one;
                    // otherwise errMsg is kept, with a fixed default when it is null or empty.
                    if (rScanResultEntity == null || !"CERTIFY".equals(rScanResultEntity.scene)) {
                        if (TextUtils.isEmpty(errMsg)) {
                            errMsg = "请确保本人身份信息正确无误，若认证次数已用尽，请明日再试";
                        }
                    } else {
                        errMsg = "认证失败，请根据电脑提示重新操作";
                    }
                    DialogHelper.showMessageDialog((Context) AuthResultDelegate.this.activity, (CharSequence) null, (CharSequence) errMsg, AuthResultDelegate.this.getResText(R.string.fx_dialog_confirm), false, (DialogUtils.DialogClickListener) new DialogUtils.DialogClickListener() {
                        @Override
                        public void onOKClick(DialogInterface dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancelClick(DialogInterface dialog) {
                        }
                    });
                }

                @Override
                public void onCancel() {
                    AuthResultDelegate.this.hideLoading();
                }
            });
        }
    }

    /**
     * Always drops the start dialog, then runs two independent checks against the session. One is
     * a pending web login (stored user id above 0) and the other a pending scan result. For
     * example, a stored id of 42 with session id 42 dismisses the retry dialog and calls
     * closeLiveStart, while session id 7 creates or reshows it.
     */
    public void refreshDialogs() {
        Dialog dialog = this.promptDialog;
        if (dialog != null) {
            dialog.dismiss();
            this.promptDialog = null;
        }
        LiveStartBridge doubleStreamHelper = LiveApi.getStartApi().getDoubleStreamHelper();
        // A stored id of 0, which is what a missing extra gives, counts as no pending web login.
        if (doubleStreamHelper.getUserId() > 0) {
            if (doubleStreamHelper.getUserId() == SessionState.getUserId()) {
                Dialog dialog2 = this.inviteDialog;
                if (dialog2 != null) {
                    dialog2.dismiss();
                    this.inviteDialog = null;
                }
                doubleStreamHelper.closeLiveStart(activity);
            } else if (this.inviteDialog == null) {
                this.inviteDialog = doubleStreamHelper.createRetryDialog(activity, doubleStreamHelper.getWebLoginNickName(), true, false);
            } else {
                this.inviteDialog.show();
            }
        }
        if (doubleStreamHelper.getScanResult() != null) {
            if (doubleStreamHelper.getScanResult().kugouId == SessionState.getUserId()) {
                Dialog dialog3 = this.inviteDialog;
                if (dialog3 != null) {
                    dialog3.dismiss();
                    this.inviteDialog = null;
                }
                // Same order as in handleResult: loading first, then the auth flow that hides it.
                showLoading();
                startAuthFlow(doubleStreamHelper.getScanResult());
                // Cleared after starting so a later refresh does not start the same auth flow
                // again.
                doubleStreamHelper.setScanResult((RScanResultEntity) null);
            } else if (this.inviteDialog == null) {
                this.inviteDialog = doubleStreamHelper.createRetryDialog(activity,
                        doubleStreamHelper.getScanResult().nickName, false, false);
            } else {
                this.inviteDialog.show();
            }
        }
    }

    private void showLoading() {
        if (this.loadingDialog == null) {
            // Cancelable by back press or outside touch, so it can close before the auth callback;
            // hideLoading then just dismisses it again.
            this.loadingDialog = new LoadingDialogBuilder(activity, 0).setCancelable(true).setCanceledOnTouchOutside(true).create();
        }
        this.loadingDialog.show();
    }

    private void hideLoading() {
        // Only dismisses; the instance stays for reuse by the next showLoading.
        Dialog dialog = this.loadingDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private CharSequence getResText(int resId) {
        return activity.getString(resId);
    }
}
