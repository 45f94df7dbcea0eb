/*
 * Builds the JSON text of a message carrying an encoded msgExt field. toJson writes the inherited
 * base fields through putBaseInfo, then adds msgExt, which is this object encoded by
 * ChatIdUtils.encodeMsgExt. A JSONException is printed and whatever was filled so far is returned,
 * and an IOException during encoding leaves msgExt as an empty string.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.helper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import com.zaltatro.dorvatia.allinone.watch.msgcenter.util.ChatIdUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带 msgExt 扩展信息的消息构建器
 */
public class MsgExtMessage extends MsgBaseEntity {

    public String content = "";
    public String title = "";
    public int extVersion = 4;
    public Map<String, String> extras = new HashMap<>();
    public String summary = "";
    public long sendTime;
    public long expireTime;

    /**
     * 构造函数
     */
    public MsgExtMessage(int messageId, int messageType, int subType, String pendantIcon) {
        super("", messageId, messageType, subType, pendantIcon);
    }

    /**
     * 创建消息构建器
     */
    public static MsgExtMessage create(int messageId, int messageType, int subType, String pendantIcon) {
        return new MsgExtMessage(messageId, messageType, subType, pendantIcon);
    }

    /**
     * 设置主题
     */
    public MsgExtMessage setSubject(String msg) {
        // Overwrites the inherited pendantIcon field and returns this so calls can be chained
        // before toJson.
        this.pendantIcon = msg;
        return this;
    }

    /**
     * 转换为json字符串
     */
    public String toJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            putBaseInfo(jsonObj);
            putExtInfo(jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    private void putExtInfo(JSONObject jsonObj) throws JSONException {
        // The version argument passed to the encoder is the inherited type value, with
        // useCharsetUtfx false.
        jsonObj.put("msgExt", encodeExt(type, false));
    }

    private String encodeExt(int version, boolean useCharsetUtfx) {
        try {
            return ChatIdUtils.encodeMsgExt(this, version, useCharsetUtfx);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
