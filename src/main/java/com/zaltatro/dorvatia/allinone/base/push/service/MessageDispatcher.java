/*
 * Turns incoming push events into FAPushMessage objects and hands them to the PushHandler that
 * PushManager holds. Vendor SDK callbacks are converted by PushMessageHelper, recorded in
 * PushMessageDiff, then passed on: arrivals to the three-argument handleMessage and clicks to the
 * two-argument one. Socket messages are checked against PushMessageDiff and against an
 * sdk_exceeded bit for the current channel to set pushMore. Intents from a notification tap or a
 * notify_detail link are rebuilt into a message and, without calling the handler, sent through
 * openTarget, which finds a link and opens a matching page of this app or the in-app browser.
 */
package com.zaltatro.dorvatia.allinone.base.push.service;

import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.push.agent.PushManager;
import com.zaltatro.dorvatia.allinone.common.utils.UrlRouter;
import com.zaltatro.dorvatia.push.PushIdProvider;
import com.zaltatro.dorvatia.push.helper.PushMessageHelper;
import com.zaltatro.dorvatia.push.huawei.HuaweiPushChannel;
import com.zaltatro.dorvatia.push.mi.MiPushChannel;
import com.zaltatro.dorvatia.push.oppo.OppoPushChannel;
import com.zaltatro.dorvatia.push.other.OtherPushWrapper;
import com.zaltatro.dorvatia.push.vivo.VivoPushChannel;
import com.zaltatro.dorvatia.push.websocket.diff.PushMessageDiff;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc ：消息二级分发<br>
 */

public class MessageDispatcher {

    /**
     * 小米推送的透传消息分发
     *
     * @param context 上下文
     * @param message 小米消息模型
     */
    public static void onPassThroughMessage(Context context, MiPushMessage message) {
        PushLogger.log("MessageDispatcher", "[onReceivePassThroughMessage]: " + message.toString());
        final FAPushMessage faPushMessage = PushMessageHelper.fromMiPushMessage(message);
        // Recorded so that PushMessageDiff.isDuplicate can match it when the same message comes
        // over the socket in onWebsocketMessage.
        PushMessageDiff.record(faPushMessage);
        PushManager.getInstance().getPushHandler()
                .handleMessage(context, faPushMessage, false);
    }

    /**
     * 小米推送的通知消息分发
     *
     * @param context 上下文
     * @param message 小米消息模型
     */
    public static void onNotificationArrived(Context context, MiPushMessage message) {
        PushLogger.log("MessageDispatcher", "[onNotificationMessageArrived]: " + message.toString());
        final FAPushMessage faPushMessage = PushMessageHelper.fromMiPushMessage(message);
        PushMessageDiff.record(faPushMessage);
        PushManager.getInstance().getPushHandler()
                .handleMessage(context, faPushMessage, false);
    }

    /**
     * 小米推送的通知消息点击分发
     *
     * @param context 上下文
     * @param message 小米消息模型
     */
    public static void onNotificationClicked(Context context, MiPushMessage message) {
        PushLogger.log("MessageDispatcher", "[onNotificationMessageClicked]: " + message.toString());
        final FAPushMessage faPushMessage = PushMessageHelper.fromMiPushMessage(message);
        PushMessageDiff.record(faPushMessage);
        PushManager.getInstance().getPushHandler()
                .handleMessage(context, faPushMessage);
    }

    /**
     * 华为推送的通知点击分发
     *
     * @param context 上下文
     * @param intent  华为推送的Intent
     */
    public static void onHuaweiNotificationClicked(Context context, Intent intent) {
        // The result is logged through toString, so a null from the helper would throw here before
        // the handler is reached.
        FAPushMessage huaweiFAPushMessage = PushMessageHelper.fromHuaweiIntent(intent);
        PushLogger.log("MessageDispatcher",
                "[onHWNotificationMessageClicked]: " + huaweiFAPushMessage.toString());
        PushMessageDiff.record(huaweiFAPushMessage);
        PushManager.getInstance().getPushHandler()
                .handleMessage(context, huaweiFAPushMessage);
    }

    /**
     * oppo推送的通知点击分发
     *
     * @param context 上下文
     * @param intent  oppo推送的Intent
     */
    public static void onOppoNotificationClicked(Context context, Intent intent) {
        FAPushMessage oppoFAPushMessage = PushMessageHelper.fromOppoIntent(intent);
        PushLogger.log("MessageDispatcher",
                "[onOPNotificationMessageClicked]: " + oppoFAPushMessage.toString());
        PushMessageDiff.record(oppoFAPushMessage);
        PushManager.getInstance().getPushHandler()
                .handleMessage(context, oppoFAPushMessage);
    }

    public static void onVivoNotificationClicked(Context context, Intent intent) {
        FAPushMessage vivoFAPushMessage = PushMessageHelper.fromVivoIntent(intent);

        PushLogger.log("MessageDispatcher",
                "[onVVNotificationMessageClicked]: " + vivoFAPushMessage.toString());
        PushMessageDiff.record(vivoFAPushMessage);
        PushManager.getInstance().getPushHandler()
                .handleMessage(context, vivoFAPushMessage);
    }

    /**
     * 长链推送数据分发
     *
     * @param context     上下文
     * @param messageJson 长链推送数据
     */
    public static void onWebsocketMessage(Context context, String messageJson) {

        // 长链有可能会转离线推送
        final FAPushMessage offLinePushMessage = PushMessageHelper.parseOfflineMessage(messageJson);
        if (offLinePushMessage != null) {
            // 按离线推送处理
            PushLogger.log("MessageDispatcher", "使用长链兜底离线推送：" + offLinePushMessage);
            // Offline messages skip the tag, limit and duplicate checks and are not recorded in
            // PushMessageDiff.
            PushManager.getInstance().getPushHandler()
                    .handleMessage(context, offLinePushMessage, false);
            return;
        }

        // 长链是本来的消息分发过程
        final FAPushMessage faPushMessage = PushMessageHelper.parseWebsocketMessage(messageJson);
        PushLogger.log("MessageDispatcher",
                "[onWebsocketNotificationMessageArrived]: " + faPushMessage.toString());

        String tag = "";
        try {
            // 解析tag供过滤逻辑
            final JSONObject dataJson = new JSONObject(faPushMessage.getContent());
            // Stays an empty tag when the content is not JSON or has no tag; this tag is what the
            // handler's isAllowed is asked about.
            tag = dataJson.optString("tag", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 读取超限标志位，决定是否抛弃重复推送
        final Map<String, String> extra = faPushMessage.getExtra();
        int sdkExceeded = -1; // 默认无超限标志
        try {
            // A missing key, non-numeric text or a null extra map all leave -1, which counts as no
            // bits set.
            sdkExceeded = Integer.valueOf(extra.get("sdk_exceeded"));
        } catch (Exception e) {
        }

        // 当前使用的推送通道
        final PushChannel pushChannel = PushRouter.getPushChannel();
        // Bits per channel: 1 OppoPushChannel, 2 VivoPushChannel, 4 HuaweiPushChannel, 8
        // MiPushChannel. If the current channel's bit is set, abandon stays 0; otherwise it
        // becomes 1. For example, sdk_exceeded 3 gives 0 under OppoPushChannel (3 & 1 = 1) but 1
        // under HuaweiPushChannel (3 & 4 = 0).
        int abandon = 0; // 未抛弃的消息
        if (pushChannel instanceof OppoPushChannel) {
            if (sdkExceeded >= 0 && (sdkExceeded & 0x1) > 0) {
                abandon = 0; // oppo通道被limit
            } else {
                abandon = 1; // oppo通道未被limit
            }
        } else if (pushChannel instanceof VivoPushChannel) {
            if (sdkExceeded >= 0 && (sdkExceeded & 0x2) > 0) {
                abandon = 0; // vivo通道被limit
            } else {
                abandon = 1; // vivo通道未被limit
            }
        } else if (pushChannel instanceof HuaweiPushChannel) {
            if (sdkExceeded >= 0 && (sdkExceeded & 0x4) > 0) {
                abandon = 0; // huawei通道被limit
            } else {
                abandon = 1; // huawei通道未被limit
            }
        } else if (pushChannel instanceof MiPushChannel) {
            if (sdkExceeded >= 0 && (sdkExceeded & 0x8) > 0) {
                abandon = 0; // mi被limit
            } else {
                abandon = 1; // mi通道未被limit
            }
        } else if (pushChannel instanceof OtherPushWrapper) {
            // OtherPushWrapper always gets 1 whatever the bits, while a null channel or any other
            // type gets 0.
            PushLogger.log("MessageDispatcher", "其他机型渠道，这条长链消息抛弃");
            abandon = 1;
        } else {
            abandon = 0; // 其他情况不弃
        }

        // pushMore is true when PushMessageDiff already has the message, or when abandon is 1 and
        // the handler allows the tag. With abandon 0, only a duplicate makes it true, and
        // isAllowed is not called when the duplicate check already succeeded.
        if (PushMessageDiff.isDuplicate(faPushMessage)
                || (abandon != 0 && PushManager.getInstance().getPushHandler().isAllowed(tag))) {
            PushManager.getInstance().getPushHandler()
                    .handleMessage(context, faPushMessage, true);
            PushLogger.log("MessageDispatcher", "长链超量重复到达：" + faPushMessage);
        } else {
            PushManager.getInstance().getPushHandler()
                    .handleMessage(context, faPushMessage, false);
            PushLogger.log("MessageDispatcher", "长链超量正常到达：" + faPushMessage);
        }
    }

    /**
     * 通知点击后经启动页转入的推送（action 为 包名.push.VIEW）<br>
     * The notification carries the message content under PushIdProvider.EXTRA_CONTENT; the other
     * string extras become the message's extra map.
     */
    public static void dispatchPush(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        // Only String extras are kept, and the content key is left out of the map because its
        // value becomes the message content.
        final Map<String, String> extra = new HashMap<>();
        final Bundle bundle = intent.getExtras();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                final Object value = bundle.get(key);
                if (value instanceof String && !PushIdProvider.EXTRA_CONTENT.equals(key)) {
                    extra.put(key, (String) value);
                }
            }
        }
        // A missing content extra gives null content, and openTarget then looks for a link only in
        // the extra map.
        final FAPushMessage message = new FAPushMessage(intent.getStringExtra(PushIdProvider.EXTRA_CONTENT), extra);
        PushLogger.log("MessageDispatcher", "[dispatchPush]: " + message);
        openTarget(context, message);
    }

    /**
     * 通知详情链接 customscheme://包名/notify_detail?... 的分发<br>
     * The query parameters become the extra map; the content parameter, when there is one, is the
     * message content.
     */
    public static void dispatchNotifyDetail(Context context, Intent intent) {
        if (context == null || intent == null || intent.getData() == null) {
            return;
        }
        final Uri data = intent.getData();
        final Map<String, String> extra = new HashMap<>();
        // Opaque URIs have no query to read, which leaves an empty map and null content.
        if (data.isHierarchical()) {
            for (String key : data.getQueryParameterNames()) {
                // For a repeated parameter, getQueryParameter gives only the first value.
                extra.put(key, data.getQueryParameter(key));
            }
        }
        // remove both takes content out of the map and returns it as the content, or null if
        // absent. For example, "?content=X&id=7" gives content X and the map {id=7}.
        final FAPushMessage message = new FAPushMessage(extra.remove("content"), extra);
        PushLogger.log("MessageDispatcher", "[dispatchNotifyDetail]: " + message);
        openTarget(context, message);
    }

    /**
     * Opens the page the message links to ("url" or "link", in the content JSON or in the extra
     * map) inside this app: a page whose filter takes the link (the app's own links go to FxCoreLiveActivity),
     * else a web link in the in-app browser. A message without a link, or with another link no page
     * of the app handles, opens nothing.
     */
    private static void openTarget(Context context, FAPushMessage message) {
        String link = null;
        if (!TextUtils.isEmpty(message.getContent())) {
            try {
                final JSONObject json = new JSONObject(message.getContent());
                // url wins over link, and a missing key falls back to the next choice. For
                // example, {"link":"a"} gives "a", and {} gives null.
                link = json.optString("url", json.optString("link", null));
            } catch (JSONException e) {
                PushLogger.log("MessageDispatcher", "content is not json: " + message.getContent());
            }
        }
        // After the content, the extra map's url is tried, then its link; an empty string counts
        // as missing at every step.
        if (TextUtils.isEmpty(link)) {
            link = message.getExtra().get("url");
        }
        if (TextUtils.isEmpty(link)) {
            link = message.getExtra().get("link");
        }
        if (TextUtils.isEmpty(link)) {
            return;
        }
        final Intent target = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Limiting the intent to this package means only pages of this app can receive it.
        target.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            // Starting an Activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // resolveActivity returns null when no page of this package takes the link. Web links then
        // go to UrlRouter, and the rest are only logged.
        if (target.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(target);
        } else if (link.startsWith("http://") || link.startsWith("https://")) {
            // A web page opens as the app's own links open it: the in-app browser (or its half screen, or a game page).
            UrlRouter.openUrl(context, link);
        } else {
            PushLogger.log("MessageDispatcher", "no page for link: " + link);
        }
    }
}
