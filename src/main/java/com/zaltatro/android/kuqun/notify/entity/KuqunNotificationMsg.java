/*
 * Gives message-center entries a fixed label chosen by the "type" number in the JSON payload, with
 * no group, user, image or buttons. Type 2 and type 1 map to two result labels; getTexts and
 * getAlert both return that one label.
 */
package com.zaltatro.android.kuqun.notify.entity;

import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.utils.KgLog;

import org.json.JSONObject;

/**
 * 酷群消息中心的消息
 */
public class KuqunNotificationMsg extends KuqunNotifyEntityBase {

    private String alert;

    public KuqunNotificationMsg(MsgEntity entity) {
        super(entity);
    }

    @Override
    protected void parse(String message) {
        try {
            JSONObject jsObj = new JSONObject(message);
            int type = jsObj.optInt("type");
            if (type == 2) {//魅力玩法
                alert = "[魅力玩法结果]";
            } else if (type == 1) {//红包
                alert = "[红包结果]";
            } else {
                // Any other type gets the upgrade prompt, including a missing "type", which optInt
                // reads as 0.
                alert = "当前版本暂不支持此消息，请升级后查看。";
            }

        } catch (Throwable e) {
            KgLog.printStackTrace(e);
        }
    }

    @Override
    public int getGroupId() {
        return 0;
    }

    @Override
    public long getUserId() {
        return 0;
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public String[] getTexts() {
        return new String[]{alert};
    }

    @Override
    public Operation[] getOperations() {
        return new Operation[0];
    }

    @Override
    public boolean isPairEntity() {
        return false;
    }

    @Override
    public String getAlert() {
        return alert;
    }
}
