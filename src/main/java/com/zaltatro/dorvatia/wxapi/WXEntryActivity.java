package com.zaltatro.dorvatia.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.core.modul.user.event.DetailEvent;
import com.zaltatro.dorvatia.login.config.ThirdPartyKeys;

/**
 * The page WeChat comes back to after a login or a share: a login's auth code goes to the third
 * party login as its success (type 36, the WeChat channel), a refusal or cancel as its error or
 * cancel; the page closes at once.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";
    /** The WeChat channel of the third party login. */
    private static final int LOGIN_TYPE_WECHAT = 36;

    private static volatile int sOpenCount;

    private IWXAPI wxApi;

    /** Whether a WeChat entry page is open now. */
    public static boolean isAlreadyOpen() {
        return sOpenCount > 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sOpenCount++;
        wxApi = WXAPIFactory.createWXAPI(this, ThirdPartyKeys.wxAppId, false);
        if (!wxApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!wxApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Resp auth = (SendAuth.Resp) resp;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                EventBus2.getDefault().post(new DetailEvent(LOGIN_TYPE_WECHAT, "", auth.code, auth.state));
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                EventBus2.getDefault().post(new DetailEvent(0, LOGIN_TYPE_WECHAT, null));
            } else {
                EventBus2.getDefault().post(new DetailEvent(2, LOGIN_TYPE_WECHAT, resp.errStr));
            }
        } else {
            AppLog.logInfo(TAG, "wechat answer " + resp.getType() + ": " + resp.errCode);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        sOpenCount--;
        super.onDestroy();
    }
}
