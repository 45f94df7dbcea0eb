package com.zaltatro.dorvatia.allinone.base.push.service;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc ：各推送通道统一的消息模型<br>
 * content is the payload the business side parses (usually a JSON object with a tag); extra holds
 * the key-value pairs the channel delivered beside it, e.g. sdk_exceeded on the long link.
 */
public class FAPushMessage {

    private String content;

    private Map<String, String> extra;

    public FAPushMessage() {
        this(null, null);
    }

    public FAPushMessage(String content, Map<String, String> extra) {
        this.content = content;
        this.extra = extra != null ? extra : new HashMap<String, String>();
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra != null ? extra : new HashMap<String, String>();
    }

    public void putExtra(String key, String value) {
        extra.put(key, value);
    }

    @Override
    public String toString() {
        return "FAPushMessage{content='" + content + "', extra=" + extra + "}";
    }
}
