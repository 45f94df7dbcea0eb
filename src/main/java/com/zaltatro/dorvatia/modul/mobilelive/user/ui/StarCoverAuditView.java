package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import android.app.Activity;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.facore.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.StarLiveCoverAuditSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.LiveRoomBaseUi;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.StarCoverWarningDialog;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;

import org.json.JSONObject;

public class StarCoverAuditView extends LiveRoomBaseUi implements SocketMessageListener {
    private static final String TAG = StarCoverAuditView.class.getSimpleName();
    private StarCoverAuditResultView auditResultView;
    private StarCoverWarningDialog coverWarningDialog;
    private StarCoverWarningDialog.OnActionListener dialogListener = new StarCoverWarningDialog.OnActionListener() {
        @Override
        public void onModifyClick(int i) {
            if (MobileLiveTagController.isTagFeatureAvailable()) {
                StarCoverAuditView.this.sendDelegateMessage(Delegate.createMessage(205330));
            } else {
                StarCoverAuditView.this.sendDelegateMessage(Delegate.createMessageWithArgs(5208, 1, 2));
            }
        }

        @Override
        public void onHelpClick(int i) {
            // configured help page, falling back to the built-in address
            String url = null;
            if (i == 1) {
                if (MobileLiveStaticCache.isMicLocked()) {
                    url = FxConfigManager.getInstance().getConfigValue(ApiUrls.STAR_COVER_WARNING_HELP_SPECIAL);
                    if (TextUtils.isEmpty(url)) {
                        url = AppConfig.getH5Host() + "/cterm/ssr/ether_viewer/m/views/index.html?id=ZXQwMDAwNjQ=&width=100&height=70&overlay=0.3&type=half&display=1";
                    }
                } else {
                    url = FxConfigManager.getInstance().getConfigValue(ApiUrls.STAR_COVER_WARNING_HELP);
                    if (TextUtils.isEmpty(url)) {
                        url = AppConfig.getH5Host() + "/cterm/ssr/ether_viewer/m/views/index.html?id=ZXQwMDAwNTY=&width=100&height=70&overlay=0.3&type=half&display=1";
                    }
                }
            } else if (i == 0) {
                url = FxConfigManager.getInstance().getConfigValue(ApiUrls.STAR_COVER_AUDIT_HELP);
                if (TextUtils.isEmpty(url)) {
                    url = AppConfig.getH5Host() + "/cterm/ssr/ether_viewer/m/views/index.html?id=ZXQwMDAwNTc=&width=100&height=70&overlay=0.3&type=half&display=1";
                }
            }
            StarCoverAuditView.this.sendDelegateMessage(Delegate.createMessageWithObject(5209, url));
        }
    };

    public StarCoverAuditView(Activity activity, DelegateManager delegateManager, LiveViewerHelper helper) {
        super(activity, delegateManager, helper);
    }

    public void subscribeSocket(long roomId) {
        SocketManager.register(roomId, this, new int[0]);
    }

    @Override
    public void onStop() {
        dismissViews();
    }

    private void dismissViews() {
        if (this.auditResultView != null) {
            this.auditResultView.dismissDialog();
        }
        if (this.coverWarningDialog != null) {
            this.coverWarningDialog.dismissDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void handleCoverAudit(String msgBody) {
        try {
            JSONObject jsonObj = new JSONObject(msgBody).optJSONObject("content");
            if (jsonObj != null) {
                JSONObject contentObject = jsonObj.optJSONObject("content");
                if (contentObject != null) {
                    StarLiveCoverAuditSocketEntity entity = JsonUtils.fromJson(contentObject.toString(), StarLiveCoverAuditSocketEntity.class);
                    if (entity != null) {
                        if (this.coverWarningDialog == null) {
                            this.coverWarningDialog = new StarCoverWarningDialog(getContext2(), this.dialogListener, 1);
                        }
                        this.coverWarningDialog.showWarning(entity);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    private void handleAuditResult(String msgBody) {
        try {
            JSONObject jsonObj = new JSONObject(msgBody).optJSONObject("content");
            // only a rejected audit is shown
            if (jsonObj != null && jsonObj.optInt("auditResult", 1) == 0) {
                String slogan = jsonObj.optString("slogan");
                String reason = jsonObj.optString("reason");
                long submitTime = jsonObj.optLong("submitTime", 0);
                if (this.auditResultView == null) {
                    this.auditResultView = new StarCoverAuditResultView(getContext2(), this.dialogListener, 0);
                }
                this.auditResultView.showResult(slogan, reason, submitTime);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onSocketMessage(SocketMessage msg) {
        if (msg != null && !isActivityUnavailable()) {
            AppLog.verboseFormat(TAG, "socket msg = %s", new Object[]{msg.body});
            if (msg.cmd == 300110) {
                handleAuditResult(msg.body);
            } else if (msg.cmd == 302103 && !MobileLiveStaticCache.isLiveModeSpecial()) {
                handleCoverAudit(msg.body);
            }
        }
    }
}
