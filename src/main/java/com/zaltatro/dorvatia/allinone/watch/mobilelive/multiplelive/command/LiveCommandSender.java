/*
 * Builds small JSON commands, a vod count or a text message, and sends them through one lazily
 * created HeadlineQueue. The class has one process-wide instance held by a holder class, so every
 * caller shares the channel ids and the queue.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.multiplelive.command;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.privilege.HeadlineQueue;

public class LiveCommandSender {

    /**
     * Channel ids written into cId: from 0 selects mainCid, and any other from selects subCid.
     */
    private String mainCid;
    private String subCid;
    private HeadlineQueue sender;
    private LiveCommandSender() {}
    private static class LiveCommandHolder {
        private static final LiveCommandSender instance = new LiveCommandSender();
    }
    public static LiveCommandSender getInstance() {
        return LiveCommandHolder.instance;
    }
    private int source = 0;
    public boolean hasSubCid() {
        return !TextUtils.isEmpty(subCid);
    }

    public boolean hasMainCid() {
        return !TextUtils.isEmpty(mainCid);
    }

    public void sendVodNum(Context context, int num) {
        String json = buildCommand(3005, 0, "vodNum", String.valueOf(num));
        send(context, json);
    }

    public void sendMessage(Context context, String message) {
        String json = buildCommand(4001, 0, "message", message);
        send(context, json);
    }

    /**
     * Example: sendVodNum(ctx, 5) yields
     * {"cmd":3005,"from":0,"cId":mainCid,"cType":1,"vodNum":"5"}, so the number goes out as a
     * string. Both callers in this class pass from 0.
     */
    private String buildCommand(int cmd, int from, String extraName, String extraValue) {
        JsonObject json = new JsonObject();
        json.addProperty("cmd", cmd);
        json.addProperty("from", from);
        if (from == 0) {
            json.addProperty("cId", mainCid);
        } else {
            json.addProperty("cId", subCid);
        }
        json.addProperty("cType", 1);
        // An empty name or value drops the extra key, so sendMessage with an empty message sends
        // the command without a message field.
        if (!TextUtils.isEmpty(extraName) && !TextUtils.isEmpty(extraValue)) {
            json.addProperty(extraName,extraValue);
        }
        return json.toString();
    }

    public void send(Context context, String json) {
        sendRaw(context, json, null);
    }

    public void sendRaw(Context context, String json, NetworkCallbacks.BaseStringCallback callBack) {
        // The queue is built from the first context passed here and then reused, whatever context
        // later calls supply.
        if (sender == null) {
            sender = new HeadlineQueue(context);
        }
        // The JSON is sent as built, keeping the escapes Gson wrote inside string values.
        sender.sendRequest(json, callBack);
    }
}
