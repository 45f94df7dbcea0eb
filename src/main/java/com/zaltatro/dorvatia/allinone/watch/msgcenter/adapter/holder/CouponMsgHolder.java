package com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.ChatMsgAdapter;

/**
 * Row for a coupon message (fx type 24): the same tip card as a reward message, its button
 * opening the coupon's link.
 */
public class CouponMsgHolder extends RewardMsgHolder {

    public CouponMsgHolder(Context context, ChatMsgAdapter adapter) {
        super(context, adapter);
    }
}
