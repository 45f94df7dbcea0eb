package com.zaltatro.dorvatia.allinone.watch.msgcenter.ui;

import android.app.Activity;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.SendMsgParams;
import com.zaltatro.dorvatia.push.message.MsgManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the chat's gift messages (message type 11): a gift picked by id, or the gift that goes
 * with a label the user gives the target. MsgManager shows the message as sending at once and
 * updates it with the server's reply.
 */
public class GiftSendDelegate extends BaseChatPresenter {
    /** The message type of a gift message. */
    private static final int MSG_TYPE_GIFT = 11;

    private final int jumpSource;

    public GiftSendDelegate(Activity activity, ChatHost host, int jumpSource) {
        super(activity, host);
        this.jumpSource = jumpSource;
    }

    /**
     * Sends the gift of the label to the target.
     */
    public void sendLabelGift(long kugouId, String label) {
        if (TextUtils.isEmpty(label)) {
            return;
        }
        JSONObject content = new JSONObject();
        try {
            content.put("label", label);
        } catch (JSONException e) {
            return;
        }
        send(kugouId, content, true);
    }

    /**
     * Sends one gift of the id to the target. A chat list that is not showing yet is reloaded
     * afterwards, so the sent message appears in it.
     */
    public void sendGiftById(long kugouId, boolean chatListActive, int giftId) {
        if (giftId <= 0) {
            return;
        }
        JSONObject content = new JSONObject();
        try {
            content.put("giftId", giftId);
        } catch (JSONException e) {
            return;
        }
        send(kugouId, content, chatListActive);
    }

    private void send(long kugouId, JSONObject content, boolean chatListActive) {
        if (kugouId <= 0 || isActivityUnavailable()) {
            return;
        }
        if (!GlobalUser.isLogin()) {
            FxToast.show(getActivity(), "请先登录");
            return;
        }
        StatisticsEvents.onEvent(getActivity(), "fx_msgcenter_sendgift_send", String.valueOf(kugouId), String.valueOf(jumpSource));
        SendMsgParams params = SendMsgParams.create(kugouId, MSG_TYPE_GIFT)
                .fromKugouId(GlobalUser.getKugouId())
                .msgTextContent(content.toString());
        MsgManager.getInstance().sendGiftMsg(params);
        if (!chatListActive && host != null) {
            host.refreshChatList();
        }
    }
}
