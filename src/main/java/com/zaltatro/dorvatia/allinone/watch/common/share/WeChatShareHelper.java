/*
 * Sends a WXMediaMessage to a WeChat chat or the timeline through the WeChat open SDK. The
 * constructor creates the API with the id from ShareBridge.getShareUrl and registers the app;
 * release unregisters and detaches it. sendRequest checks the installed client's supported API
 * level, records the scene and toast setting in ShareBridge, and sends a request with a typed
 * transaction id. If the level is too low or sending throws, onFallback shows an error toast
 * unless shielded and posts a ShareEvent with code 3.
 */
package com.zaltatro.dorvatia.allinone.watch.common.share;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.common.share.channel.ShareBridge;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatShareHelper {
    private IWXAPI api;

    public WeChatShareHelper() {
        String appId = ShareBridge.getShareUrl();
        api = WXAPIFactory.createWXAPI(AppFacade.getApplication(), appId, true);
        api.registerApp(appId);
    }

    public void shareToSession(WXMediaMessage message, boolean shieldToast) {
        sendRequest(SendMessageToWX.Req.WXSceneSession, message, shieldToast);
    }

    public void shareToTimeline(WXMediaMessage message, boolean shieldToast) {
        sendRequest(SendMessageToWX.Req.WXSceneTimeline, message, shieldToast);
    }

    private void sendRequest(int type, WXMediaMessage message, boolean shieldToast) {
        try {
            // A client reporting a supported API level below this threshold is treated as
            // unavailable and goes to the fallback without sending.
            if (api.getWXAppSupportAPI() < 553779201) {
                onFallback(type, shieldToast);
                return;
            }
            // The scene and toast flag go into ShareBridge before sendReq, and each later request
            // overwrites them.
            ShareBridge.setShareType(type);
            ShareBridge.setShareShield(shieldToast);
            String transaction = buildTransaction(message);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.scene = type;
            req.transaction = transaction;
            req.message = message;
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
            onFallback(type, shieldToast);
        }
    }

    private void onFallback(int type, boolean shieldToast) {
        if (!shieldToast) {
            FxToast.showErrorToast(AppFacade.getApplication(), AppFacade.getApplication().getString(AppResources.ResourceIds.StringIds.wechat_unavailable));
        }
        // The timeline scene maps to channel 4; any other scene, including session, maps to 3.
        int channel = type == SendMessageToWX.Req.WXSceneTimeline ?
                4 : 3;
        // The event is posted even when the toast is shielded, carrying the unavailable message as
        // its text.
        EventBus2.getInstance().post(new ShareEvent(3,
                channel,
                AppFacade.getApplication().getString(AppResources.ResourceIds.StringIds.wechat_unavailable)));
    }

    private String buildTransaction(final WXMediaMessage message) {
        String type;
        // A null message or media object yields a bare timestamp as the transaction id.
        if (message == null || message.mediaObject == null) {
            type = null;
        } else switch (message.mediaObject.type()) {
            case 1:
                type = "text";
                break;
            case 2:
                type = "img";
                break;
            case 3:
                type = "music";
                break;
            case 4:
                type = "video";
                break;
            case 5:
                type = "webpage";
                break;
            case 6:
                type = "file";
                break;
            case 7:
                type = "appdata";
                break;
            case 8:
                type = "emoji";
                break;
            case 10:
                type = "miniProgram";
                break;
            default:
                type = null;
                break;
        }
        // With media type 2 and a current time of 12345 ms, the transaction is "img12345"; an
        // unknown type gives just "12345".
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public void release() {
        if (api != null) {
            api.unregisterApp();
            api.detach();
        }
    }
}
