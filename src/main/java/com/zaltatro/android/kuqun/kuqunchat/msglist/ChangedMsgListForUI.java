/*
 * Collects UI message entities to add to a list view, together with a change type and a reason
 * code set by chained setters that return this. The constructor is private, so instances come only
 * from create and createFrom. addAll ignores null or empty input and appends every element,
 * duplicates included, while add ignores null and any message already present by equals.
 * getMessages returns the internal list itself, so edits made through it change this object.
 */
package com.zaltatro.android.kuqun.kuqunchat.msglist;

import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 修改的消息列表，将messages添加到listview；reason 修改的原因。
 */
public class ChangedMsgListForUI {
    /**
     * Stays 0, ChangeType.none, until setType is called.
     */
    private @ChangeType int type;
    final List<KuqunMsgEntityForUI> messages = new ArrayList<>();
    int reason = 0;

    /**
     * addedMessages must not be null here, since it goes straight to ArrayList.addAll, which
     * throws NullPointerException on null.
     */
    public static ChangedMsgListForUI createFrom(List<KuqunMsgEntityForUI> addedMessages) {
        ChangedMsgListForUI result = create();
        result.messages.addAll(addedMessages);
        return result;
    }

    public static ChangedMsgListForUI create() {
        return new ChangedMsgListForUI();
    }

    public ChangedMsgListForUI addAll(List<KuqunMsgEntityForUI> addedMessages) {
        if (addedMessages == null || addedMessages.size() <= 0) {
            return this;
        }
        this.messages.addAll(addedMessages);
        return this;
    }

    public ChangedMsgListForUI add(KuqunMsgEntityForUI addedMessage) {
        if (null == addedMessage) {
            return this;
        }
        if (!messages.contains(addedMessage)) {
            messages.add(addedMessage);
        }
        return this;
    }

    private ChangedMsgListForUI() {
    }

    public List<KuqunMsgEntityForUI> getMessages() {
        return messages;
    }

    public ChangedMsgListForUI setReason(@ChangeReason int reason) {
        this.reason = reason;
        return this;
    }

    public int getReason() {
        return reason;
    }

    public ChangedMsgListForUI setType(@ChangeType int type) {
        this.type = type;
        return this;
    }

    public @ChangeType int getType() {
        return type;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ChangeReason {
        /**
         * The reason values are distinct powers of two, 1 and 2, so both can be held in one int
         * with a bitwise OR.
         */
        int SongAuthorize = 1;
        int TextBubbleChange = 1 << 1;//气泡使用改变
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ChangeType {
        int none = 0;// 无修改
        int add = 1;// 增加
        int change = 2;// 修改
        @Deprecated
        int delete = 3;// 删除
    }
}
