/*
 * Wraps one GiftMessage as a queue entry and adds playback state that callers set directly, such
 * as queue index, status, counts, type, combo subtype, text, tag and a parent entry. Each getter
 * derived from the message tolerates a null model and falls back to 0, an empty string or false.
 * Priority starts at 1 and changes only inside setStatus, so it reflects the model and status at
 * the moment of that call. The type and subtype codes are private, so callers test them through
 * the boolean predicates.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.model;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.gift.GiftMessage;
import com.zaltatro.android.kuqun.ktvgift.config.SpecialGiftSwitch;

public class GiftPlayItem {
    private GiftMessage model;
    private int type;
    private int subType;
    private int queueIndex;
    private int status;
    private int repeatCount;
    private int sequence;
    private boolean visible;
    private int priority;
    private Object tag;
    private String text;
    private GiftPlayItem parent;

    public GiftPlayItem(GiftMessage model) {
        this.model = model;
        this.priority = 1;

        setType(TYPE_NORMAL);
    }

    public boolean hasModel() {
        return model != null;
    }

    public GiftMessage getModel() {
        return model;
    }

    public int getMaxCount() {
        return model != null ? model.getGiftId() : 0;
    }

    public int getDisplayCount() {
        if (model != null) {
            // Prefers a positive special effect id, otherwise the gift id; e.g. effect 0 and gift
            // 12 give 12.
            return model.getSpecialEffectId() > 0 ? model.getSpecialEffectId() : model.getGiftId();
        }

        return 0;
    }

    public String getGiftName() {
        return model != null ? model.getGiftName() : "";
    }

    public int getGiftPrice() {
        return model != null ? model.getBoxId() : 0;
    }

    /**
     * Priced means the model's box id, read through getGiftPrice, is above 0; a null model is
     * never priced.
     */
    public boolean isPriced() {
        return getGiftPrice() > 0;
    }

    public int getQueueIndex() {
        return queueIndex;
    }

    public void setQueueIndex(int queueIndex) {
        this.queueIndex = queueIndex;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;

        // 计算priority
        if (status == 1 && !isPriced()) {
            // Only status 1 on an unpriced item recalculates priority: a model for which
            // isConfession is true while the special gift switch is on gets 1, any other gets the
            // model's nums; other statuses keep the previous priority.
            if (model != null) {
                priority = model.isConfession() && SpecialGiftSwitch.isSpecialGiftEnabled()
                        ? 1 : model.getNums();
            }
        }
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public boolean isVisible() {
        return visible;
    }

    public String getBadgeText() {
        return model != null ? model.getSeq() : "";
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public synchronized int getPriority() {
        return priority;
    }

    public String getTitle() {
        return model != null ? model.getComboKey() : "";
    }

    public boolean hasTitle() {
        return model != null && !TextUtils.isEmpty(model.getComboKey());
    }


    public void setType(int type) {
        this.type = type;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public boolean isNormalType() {
        return type == TYPE_NORMAL;
    }

    public boolean isComboType() {
        return type == TYPE_COMBO;
    }

    public boolean isComboSubTypeOne() {
        return isComboType() && subType == COMBO_SUB_TYPE_WISH_OFF;
    }

    public boolean isComboSubTypeMulti() {
        // An item with subtype COMBO_SUB_TYPE_WISH_TV passes both this check and
        // isComboSubTypeThree.
        return isComboType() && (subType == COMBO_SUB_TYPE_WISH_ON || subType == COMBO_SUB_TYPE_WISH_TV);
    }

    public boolean isComboSubTypeThree() {
        return isComboType() && subType == COMBO_SUB_TYPE_WISH_TV;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isPinned() {
        return model != null && model.isBlinkEnabled();
    }

    public boolean isRepeatable() {
        return model != null && model.isLightEnabled();
    }

    public GiftPlayItem getParent() {
        return parent;
    }

    public void setParent(GiftPlayItem parent) {
        this.parent = parent;
    }

    /**
     * 拷贝一份新的队列模型
     */
    public GiftPlayItem copy() {
        // The model goes through GiftMessage.copy, but parent is shared by reference; tag and
        // visible are not carried over.
        GiftMessage model1 = GiftMessage.copy(model);
        // The new item starts with priority 1 and TYPE_NORMAL; setStatus and setType below
        // overwrite them, so the copy's priority is recomputed from the copied model and status
        // rather than taken from this item.
        GiftPlayItem item = new GiftPlayItem(model1);

        item.setQueueIndex(queueIndex);
        item.setStatus(status);
        item.setRepeatCount(repeatCount);
        item.setSequence(sequence);
        item.setType(type);
        item.setSubType(subType);
        item.setText(text);
        item.setParent(getParent());

        return item;
    }

    /**
     * 礼物类型
     * 正常礼物、连击礼物
     */
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_COMBO = 2;

    /**
     * 连击子类
     */
    private static final int COMBO_SUB_TYPE_WISH_OFF = 1;
    private static final int COMBO_SUB_TYPE_WISH_ON = 2;
    private static final int COMBO_SUB_TYPE_WISH_TV = 3;

}
