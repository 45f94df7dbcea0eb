/*
 * Callback contract with two entry points: one receives a mobile chat message, the other appends
 * styled text plus ExtInfo into a SpannableStringBuilder.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.callback;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ExtInfo;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileChatMsg;

public interface ChatMessageCallback {
    public void onChatMessage(final MobileChatMsg msg);
    public void appendMessage(Context context, SpannableStringBuilder ssb, ExtInfo extInfo);
}
