package com.zaltatro.android.kuqun.ktvgift.bean;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.common.session.UserInfoHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

/**
 * One gift send: the gift, its price and glamour rate, how many are sent, its targets, combo seq
 * and text. GiftSendProtocol turns it into the request's params (buildParams). Built with Builder.
 */
public class GiftEntityWrapper {
    private long giftId;
    private int price;
    private long rate;
    private int count;
    private int value;
    private int flag;
    private List<Long> targetIds = new ArrayList<>();
    private String seq;
    private String content;
    private String giftTag;
    private int giftType;
    private final List<Long> timeGiftIds = new ArrayList<>();

    private GiftEntityWrapper() {
    }

    /**
     * Params of the send, named as in the room's other gift requests: the room and sender, the
     * gift and its count, spec 2 for a special gift (else spec 1 with sum and seq), gift_mode 1
     * with targetid (one target) or targetids (several), glamour as rate times sum when the gift
     * gives glamour, and effect_content when there is text.
     */
    public Hashtable<String, Object> buildParams() {
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("roomid", GroupStatusManager.getInstance().getGroupId());
        params.put("userid", UserInfoHelper.getUserId());
        params.put("gift_id", giftId);
        params.put("number", count);
        if (flag == 1) {
            params.put("spec", 2);
        } else {
            params.put("spec", 1);
            params.put("sum", value);
            if (seq != null) {
                params.put("seq", seq);
            }
        }
        if (targetIds.isEmpty()) {
            params.put("gift_mode", 0);
        } else {
            params.put("gift_mode", 1);
            if (targetIds.size() == 1) {
                params.put("targetid", targetIds.get(0));
            } else {
                params.put("targetids", TextUtils.join(",", targetIds));
            }
        }
        if (rate > 0) {
            params.put("glamour", rate * value);
        }
        if (!TextUtils.isEmpty(content)) {
            params.put("effect_content", content);
        }
        return params;
    }

    public int getGiftId() {
        return (int) giftId;
    }

    public int getId() {
        return (int) giftId;
    }

    public int getPrice() {
        return price;
    }

    /** The gifts of this send: the one gift. */
    public List<Long> getGiftList() {
        return Collections.singletonList(giftId);
    }

    public int getCount() {
        return count;
    }

    public int getSendCount() {
        return count;
    }

    /** True when the gift goes to more than one target. */
    public boolean isMultiSend() {
        return targetIds.size() > 1;
    }

    public String getGiftTag() {
        return giftTag;
    }

    public int getGiftType() {
        return giftType;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public int getType() {
        return giftType;
    }

    /** Send times of the time-limited gifts of this send. */
    public List<Long> getTimeGiftIds() {
        return timeGiftIds;
    }

    public static class Builder {
        private final GiftEntityWrapper wrapper = new GiftEntityWrapper();

        public Builder setBase(long giftId, int price, long rate) {
            wrapper.giftId = giftId;
            wrapper.price = price;
            wrapper.rate = rate;
            return this;
        }

        public Builder setCounts(int count, int value) {
            wrapper.count = count;
            wrapper.value = value;
            return this;
        }

        public Builder setFlag(int flag) {
            wrapper.flag = flag;
            return this;
        }

        public Builder setTargetIds(List<Long> targetIds) {
            wrapper.targetIds = targetIds != null ? new ArrayList<>(targetIds) : new ArrayList<Long>();
            return this;
        }

        public Builder setSeq(String seq) {
            wrapper.seq = seq;
            return this;
        }

        public Builder setContent(String content) {
            wrapper.content = content;
            return this;
        }

        public GiftEntityWrapper build() {
            return wrapper;
        }
    }
}
